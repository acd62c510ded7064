/*
 * Finds photos that a detection result got wrong against a ground truth. The photo ids from every
 * line of both files, parsed by Evaluator.getPhotoIds, are pooled into sets without regard to
 * which event they belong to. Result ids missing from the ground truth become false positives, and
 * ground-truth ids missing from the result become false negatives. Their images and metadata files
 * are copied into fp/ and fn/ subfolders of the output directory for manual inspection; main runs
 * this on fixed paths from Config.
 */
package eval;

import branolio.Config;

import dataset.create.PhotoCopy;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import util.io.IOUtil;

public class ResultExaminer {
	
	private static final String FALSE_POSITIVES = "fp/";
	
	private static final String FALSE_NEGATIVES = "fn/";

	public static void main(String[] args) {
		
		String groundTruthFile = Config.MEVAL_EVAL_DIR + "SED11_submissions_evaluation" +  File.separator +
								 "sed_task1_groundtruth_BCN_ROM_v2.txt";
		
		String resultFile = Config.MEVAL_EVAL_DIR + "SED11_submissions_evaluation" +  File.separator +
							"sub_branolio" + File.separator + "SED_C1_BRANOLIO-ITI2011_2.csv";
		
		String photoDir = Config.MEVAL_PHOTO_ROOT;
		String metadataDir = Config.MEVAL_METADATA_ROOT;
		
		String outputDir = Config.MEVAL_EVAL_DIR + "examine" + File.separator +
							"challenge1_run2" + File.separator;
		
		examineResults(groundTruthFile, resultFile, photoDir, metadataDir, outputDir);
	}
	
	public static void examineResults(String groundTruthFile, String resultFile, 
				String photoDir, String metadataDir, String outputDir) {
		
		IOUtil.createDirectory(outputDir);
		// The separator is added after the directory is created, so the fp/ and fn/ paths below
		// join onto a proper directory prefix.
		if(!outputDir.endsWith(File.separator))
			outputDir += File.separator;
		
		String fpDir = outputDir + FALSE_POSITIVES;
		IOUtil.createDirectory(fpDir);
		String fnDir = outputDir + FALSE_NEGATIVES;
		IOUtil.createDirectory(fnDir);
		
		List<String> groundTruthLines = IOUtil.readFileToStringList(groundTruthFile);
		// Only membership is tracked, so a photo present in both files but put in a different
		// event is counted as neither a false positive nor a false negative.
		Set<Long> correctIds = new HashSet<Long>();
		for(String line : groundTruthLines) {
			long[] ids = Evaluator.getPhotoIds(line);
			for(int i = 0; i < ids.length; i++) {
				correctIds.add(ids[i]);
			}
		}
		
		List<String> resultLines = IOUtil.readFileToStringList(resultFile);
		Set<Long> resultIds = new HashSet<Long>();
		// Ids are stored as strings because the copy helper takes a list of strings; the set also
		// drops ids repeated across result lines.
		Set<String> falsePositives = new HashSet<String>();
		for(String line : resultLines) {
			long[] ids = Evaluator.getPhotoIds(line);
			for(int i = 0; i < ids.length; i++) {
				resultIds.add(ids[i]);
				if(!correctIds.contains(ids[i])) {
					falsePositives.add(String.valueOf(ids[i]));
				}
			}
		}
		
		Set<String> falseNegatives = new HashSet<String>();
		for(Long id : correctIds) {
			if(!resultIds.contains(id)) {
				falseNegatives.add(String.valueOf(id));
			}
		}
		
		// Each id list is copied twice: images from photoDir with .jpg, and metadata from
		// metadataDir with .txt, both into the same flat folder.
		PhotoCopy.copyFlickrImagesToFlatFolder(new ArrayList<String>(falsePositives), photoDir, fpDir, ".jpg");
		PhotoCopy.copyFlickrImagesToFlatFolder(new ArrayList<String>(falsePositives), metadataDir, fpDir, ".txt");
		PhotoCopy.copyFlickrImagesToFlatFolder(new ArrayList<String>(falseNegatives), photoDir, fnDir, ".jpg");
		PhotoCopy.copyFlickrImagesToFlatFolder(new ArrayList<String>(falseNegatives), metadataDir, fnDir, ".txt");
	}
}
