/*
 * Parses feature text files into a FeatureVectorStructure. In most forms each line is a Flickr id
 * followed by space-separated values. In the two-file form, feature lines are paired with ids from
 * a separate list. main merges six city files into one structure, writes it out as one combined
 * file, and prints its sizes and first vector.
 */
package vis;

import branolio.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import util.io.IOUtil;

public class VisualFeatureParser {
	public static void main(String[] args) {
		String root = Config.MEVAL_RESOURCE_DIR + "sift" + File.separator;
		List<String> siftFlickrFiles = new ArrayList<>();
		siftFlickrFiles.add(root + "Amsterdam_FlickrSIFT.bow");
		siftFlickrFiles.add(root + "Barcelona_FlickrSIFT.bow");
		siftFlickrFiles.add(root + "London_FlickrSIFT.bow");
		siftFlickrFiles.add(root + "Paris_FlickrSIFT.bow");
		siftFlickrFiles.add(root + "Raphael_FlickrSIFT.bow");
		siftFlickrFiles.add(root + "Rome_FlickrSIFT.bow");
		String siftFlickrFile = root + "all_FlickrSIFT.bow";
		
		VisualFeatureParser parser = new VisualFeatureParser();
		FeatureVectorStructure feats = parser.readMultipleFeatureVectors(siftFlickrFiles);
		feats.writeToFile(siftFlickrFile);
		
		
		// getNumberOfVectors reports capacity, which here is the total line count even when
		// repeated ids were skipped.
		System.out.println(feats.getNumberOfFeatures());
		System.out.println(feats.getNumberOfVectors());
		
		for (int i = 0; i < feats.getFeatureVector(0).length; i++)
			System.out.print(feats.getFeatureVector(0)[i] + " ");
	}

	
	public FeatureVectorStructure readMultipleFeatureVectors(List<String> siftFlickrFiles){
		List<String> featureLines = new ArrayList<>();
		
		// Lines are joined in list order before parsing, so when an id repeats across files the
		// vector from the earliest file is kept.
		for (String siftFlickrFile : siftFlickrFiles){
			featureLines.addAll(IOUtil.readFileToStringList(siftFlickrFile));
		}
		
		return readFeatureVectors(featureLines);
	}
	
	public FeatureVectorStructure readFeatureVectors(String siftFlickrFile){
		List<String> featureLines = IOUtil.readFileToStringList(siftFlickrFile);
		
		return readFeatureVectors(featureLines);
	}
	
	protected FeatureVectorStructure readFeatureVectors(List<String> featureLines){
		// The feature count M comes from the first line only, so "42 3 0 5" gives M 3 and id 42
		// with values 3, 0, 5. A later line with more values throws
		// ArrayIndexOutOfBoundsException, and one with fewer leaves trailing zeros. An empty list
		// makes get(0) throw.
		String[] parts = featureLines.get(0).split(" ");
		int M = parts.length-1;
		
		FeatureVectorStructure feats = new FeatureVectorStructure(featureLines.size(), M);
		
		for (int i = 0; i < featureLines.size(); i++){
			parts = featureLines.get(i).split(" ");
			double[] featureValues = new double[M];
			for (int x = 1; x < parts.length; x++){
				featureValues[x-1] = Double.parseDouble(parts[x]);
			}
			feats.addFeatureVector(Long.parseLong(parts[0]), featureValues);
		}

		return feats;
	}
	
	public FeatureVectorStructure readFeatureVectors(String flickrIdList, String siftFile){
		List<String> flickrIds = IOUtil.readFileToStringList(flickrIdList);
		List<String> featureLines = IOUtil.readFileToStringList(siftFile);
		
		// The feature file must have exactly one more line than the id list.
		if (flickrIds.size() != featureLines.size()-1){
			throw new IllegalArgumentException("Mismatch between flickr id and sift files: " + 
					flickrIds.size() + " vs " + (featureLines.size()-1));
		}
		
		String[] parts = featureLines.get(0).split(" ");
		int M = parts.length-1;
		
		FeatureVectorStructure feats = new FeatureVectorStructure(flickrIds.size(), M);
		
		for (int i = 0; i < flickrIds.size(); i++){
			parts = featureLines.get(i).split(" ");
			
			double[] featureValues = new double[M];
			for (int x = 1; x < parts.length; x++){
				featureValues[x-1] = Double.parseDouble(parts[x]);
			}
			feats.addFeatureVector(Long.parseLong(flickrIds.get(i)), featureValues);
			
		}
		
		return feats;
	}

}
