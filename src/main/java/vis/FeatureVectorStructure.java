/*
 * Stores a fixed number of equal-length feature vectors, each tied to a Flickr id, in one flat
 * array. Vector i fills positions i*numberOfFeatures through (i+1)*numberOfFeatures-1. Vectors are
 * added in call order. Two maps link slot index and id in both directions, so a vector can be
 * fetched by either, and writeToFile dumps the filled slots as text.
 */
package vis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import util.io.IOUtil;

public class FeatureVectorStructure {
	private double[] featureValues;
	private int numberOfFeatures;
	/**
	 * This is the capacity fixed at construction, not the number of vectors stored; currentIdx
	 * tracks that.
	 */
	private int numberOfVectors;

	protected Map<Integer, Long> indexToFlickrIds = new HashMap<>();
	protected Map<Long, Integer> flickrIdsToIndex = new HashMap<>();
	
	
	public FeatureVectorStructure(int numberOfVectors, int numberOfFeatures){
		featureValues = new double[numberOfVectors*numberOfFeatures];
		this.numberOfVectors = numberOfVectors;
		this.numberOfFeatures = numberOfFeatures;
	}
	
	/**
	 * Next free slot, which also equals the number of vectors stored so far.
	 */
	protected int currentIdx = 0;
	
	public void addFeatureVector(long flickrId, double[] featureValues){
		if (currentIdx < 0 || currentIdx >= numberOfVectors){
			throw new IllegalArgumentException(currentIdx + " exceeded vector bounds " + featureValues[0] + " " + featureValues[1] + " " + featureValues[2]);
		}
		
		// A repeated id is ignored and uses no slot, so the first vector seen for an id is the one
		// kept.
		if (flickrIdsToIndex.containsKey(flickrId)){
			return;
		}
		indexToFlickrIds.put(currentIdx, flickrId);
		flickrIdsToIndex.put(flickrId, currentIdx);
		
		// Copies exactly numberOfFeatures values into the slot: with 3 features and currentIdx 2
		// they land at positions 6 to 8. A shorter input array makes arraycopy throw.
		System.arraycopy(featureValues, 0, this.featureValues, 
				currentIdx*numberOfFeatures, numberOfFeatures);
		currentIdx++;
	}
	
	public double[] getFeatureVector(long flickrId){
		Integer idx = flickrIdsToIndex.get(flickrId);
		if (idx == null || idx < 0){
			throw new IllegalArgumentException("Flickr id: " + flickrId + " not available in feature database!");
		}
		return getFeatureVector(idx);
	}
	
	public double[] getFeatureVector(int i){
		// Bounds are checked against capacity, so a slot that was never filled returns all zeros.
		if (i < 0 || i >= numberOfVectors){
			throw new IllegalArgumentException(i + " exceeded vector bounds " + featureValues[0] + " " + featureValues[1] + " " + featureValues[2]);
		}
		
		double[] values = new double[numberOfFeatures];
		System.arraycopy(featureValues, i*numberOfFeatures, values, 
				0, numberOfFeatures);
		return values;
	}
	
	public long getFlickrId(int i){
		// An index with no stored id yields null, which throws NullPointerException when unboxed
		// to long.
		return indexToFlickrIds.get(i);
	}
	
	public int getNumberOfFeatures() {
		return numberOfFeatures;
	}

	public int getNumberOfVectors() {
		return numberOfVectors;
	}
	
	public void writeToFile(String file){
		writeToFile(file, flickrIdsToIndex.keySet());
	}
	
	public void writeToFile(String file, Set<Long> selectedFlickrIds){
		List<String> linesToWrite = new ArrayList<>(currentIdx);
		
		for (int i = 0; i < currentIdx; i++){
			StringBuffer buf = new StringBuffer();
			Long flickrId = indexToFlickrIds.get(i);
			if (selectedFlickrIds.contains(flickrId)){
				buf.append(flickrId);
				
				double[] feats = getFeatureVector(i);
				for (int x = 0; x < getNumberOfFeatures(); x++){
					// Each value is cast to int, truncating toward zero, so 2.9 is written as 2.
					buf.append(" " + (int) feats[x]);
				}
				
				linesToWrite.add(buf.toString());
			}
		}
		
		IOUtil.writeStringCollectionToFile(linesToWrite, file);
		
	}

}
