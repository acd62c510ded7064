/*
 * Pairs each photo in a list of Flickr file names with the probability a concept detector gave it.
 * For one city, main sorts the photos from most to least likely, prints the top 100 and writes
 * their ids to a list file. It then copies those photos into a test folder.
 * readVisualConceptAnnotations does the pairing and main drives the rest.
 */
package vis;

import branolio.Config;

import dataset.create.PhotoCopy;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import util.io.IOUtil;

public class ConceptDetectorParser {

	/**
	 * This is an inner class, so instances can only be created through an enclosing
	 * ConceptDetectorParser, such as the one main builds.
	 */
	public class VisualConceptAnnotation implements Comparable<VisualConceptAnnotation>{
		private long flickrId;
		private double probabilityOfPresence;
		
		public VisualConceptAnnotation(long flickrId, double probabilityOfPresence){
			this.flickrId = flickrId;
			this.probabilityOfPresence = probabilityOfPresence;
		}

		public long getFlickrId() {
			return flickrId;
		}

		public double getProbabilityOfPresence() {
			return probabilityOfPresence;
		}

		@Override
		public int compareTo(VisualConceptAnnotation o) {
			if (this.getProbabilityOfPresence() < o.getProbabilityOfPresence())
				return -1;
			else if (this.getProbabilityOfPresence() > o.getProbabilityOfPresence())
				return +1;
			else return 0;
		}

		@Override
		public String toString() {
			return flickrId + ", " + probabilityOfPresence;
		}
		
		
		
	}
	
	public static void main(String[] args) {
		String conceptDetectorsDir = Config.MEVAL_RESOURCE_DIR + "concept_detectors" + File.separator;
		String flickrListFile = conceptDetectorsDir + "Paris" + File.separator + "Paris_list.txt";
		String conceptAnnotationFile = conceptDetectorsDir + "Paris" + File.separator + "Paris.predict";
		ConceptDetectorParser parser = new ConceptDetectorParser();
		List<VisualConceptAnnotation> annotations = parser.readVisualConceptAnnotations(flickrListFile, conceptAnnotationFile);
		
		System.out.println(annotations.size());
		
		// reverseOrder flips compareTo, so the highest probability comes first.
		Collections.sort(annotations, Collections.reverseOrder());
		
		List<String> idsToCopy = new ArrayList<String>(100);
		
		// Needs at least 100 annotations; fewer make get throw IndexOutOfBoundsException.
		for (int i = 0; i < 100; i++){
			System.out.println(annotations.get(i));
			idsToCopy.add(annotations.get(i).getFlickrId() + "");
		}
		
		String soccerPhotoList = conceptDetectorsDir + "test" + File.separator + "ids.txt";
		IOUtil.writeStringCollectionToFile(idsToCopy, soccerPhotoList);
		
		String srcPhotoDir = Config.MEVAL_DATASET_DIR + "photos" + File.separator + "Paris" + File.separator;
		String dstPhotoDir = conceptDetectorsDir + "test" + File.separator;
		PhotoCopy.copyFlickrImagesToFlatFolder(soccerPhotoList, srcPhotoDir, dstPhotoDir,".jpg");
	}

	public List<VisualConceptAnnotation> readVisualConceptAnnotations(String flickrListFile, String conceptAnnotationFile){
		List<String> flickrIds = IOUtil.readFileToStringList(flickrListFile);
		List<String> annotationResults = IOUtil.readFileToStringList(conceptAnnotationFile);
		
		// The annotation file holds one more line than the id list, and its first line is skipped
		// below, so annotation line i+1 belongs to id i.
		if (flickrIds.size()+1 != annotationResults.size()){
			throw new IllegalArgumentException("The id list and annotation result files are not consistent: " +
					flickrIds.size() + " vs " + annotationResults.size()); 
		}
		
		List<VisualConceptAnnotation> results = new ArrayList<VisualConceptAnnotation>(flickrIds.size());
		
		for (int i = 0; i < flickrIds.size(); i++){
			// Drops the last four characters of the name, so "12345.jpg" gives 12345. A name
			// shorter than four characters makes substring throw.
			long flickrId = Long.parseLong(flickrIds.get(i).substring(0, flickrIds.get(i).length()-4));
			String annotation = annotationResults.get(i+1);
			// Takes the second space-separated field as the probability, so "1 0.87 0.13" gives
			// 0.87.
			String[] parts = annotation.split(" ");
			double probability = Double.parseDouble(parts[1]);
			results.add(new VisualConceptAnnotation(flickrId, probability));
		}
		
		return results;
	}
	
}
