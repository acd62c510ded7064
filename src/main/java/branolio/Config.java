package branolio;

import java.io.File;

/**
 * Fixed data locations; every path is built from MEVAL_ROOT, so moving the data only means
 * changing that root.
 */
public class Config {

	//root directory containing all data files
	public static final String MEVAL_ROOT = System.getProperty("mediaeval.root", "D:" + File.separator + "mediaeval") + File.separator;
	//dataset directory
	public static final String MEVAL_DATASET_DIR = MEVAL_ROOT + "dataset" + File.separator;
	//directory containing evaluation files
	public static final String MEVAL_EVAL_DIR = MEVAL_ROOT + "eval" + File.separator;
	//directory containing additional resources
	public static final String MEVAL_RESOURCE_DIR = MEVAL_ROOT + "resources" + File.separator;
	
	//distributed metadata file
	public static final String MEVAL_DISTRIBUTED_XML_METADATA_FILE = MEVAL_ROOT + "distribution" + File.separator + "flickrMetadata_v5.xml";
	
	//directory where photo lists for the cities are placed
	public static final String CITY_PHOTO_LISTS_ROOT = MEVAL_DATASET_DIR + "city_photo_lists" + File.separator;
	//directory containing the photos
	public static final String MEVAL_PHOTO_ROOT = MEVAL_DATASET_DIR + "photos" + File.separator + "all";
	//directory containing the metadata of all photos
	public static final String MEVAL_METADATA_ROOT = MEVAL_DATASET_DIR + "metadata" + File.separator + "all";
	//file containing a list of all photos
	public static final String ALL_MEVAL_FLICKR_IDS_FILE = MEVAL_DATASET_DIR + "all_photos_list.txt";
	
	//file containing ground truth information for challenge 1
	public static final String MEVAL_SED_CHALLENGE1_GROUND_TRUTH = MEVAL_EVAL_DIR + "sed_task1_groundtruth.txt";
	//file containing ground truth information for challenge 2
	public static final String MEVAL_SED_CHALLENGE2_GROUND_TRUTH = MEVAL_EVAL_DIR + "sed_task2_groundtruth.txt";
	
	/**
	 * Result file names are these prefixes followed by the run number and ".csv".
	 */
	public static String CHALLENGE1_FILE_PREFIX = "SED_C1_EXAMPLE-LAB2011_";
	public static String CHALLENGE2_FILE_PREFIX = "SED_C2_EXAMPLE-LAB2011_";
	
	/**
	 * Same paths as the MEVAL_SED ground truth constants above; SubmissionTester reads these.
	 */
	public static String CHALLENGE1_GROUNDTRUTH_FILE = MEVAL_EVAL_DIR + "sed_task1_groundtruth.txt";
	public static String CHALLENGE2_GROUNDTRUTH_FILE = MEVAL_EVAL_DIR + "sed_task2_groundtruth.txt";
	
}
