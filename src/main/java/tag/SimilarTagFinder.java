package tag;

import branolio.Config;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import uk.ac.shef.wit.simmetrics.similaritymetrics.AbstractStringMetric;
import uk.ac.shef.wit.simmetrics.similaritymetrics.Levenshtein;

import util.io.IOUtil;

/**
 * Contains methods for finding similar (possibly misspelled) tags. 
 */
public class SimilarTagFinder {
	
	private static final String SIMILAR_TAGS_FILE = Config.MEVAL_RESOURCE_DIR + "similar_tag_models" + File.separator + "levenshtein.txt";
	
	/** This is needed, since the similarity function takes quite a lot. */
	private static final int MAX_ALLOWED_TAG_LENGTH_DIFFERENCE = 3;
	
	public static class SimilarTag implements Comparable<SimilarTag>{

		private static final DecimalFormat DF = new DecimalFormat("#.##");
		private String tag;
		private float similarity;
		public SimilarTag(String tag, float similarity){
			this.tag = tag;
			this.similarity = similarity;
		}
		@Override
		public int compareTo(SimilarTag other) {
			// Returns the sign of the difference so that fractional similarities are never
			// truncated to 0.
			float dif = this.getSimilarity() - other.getSimilarity();
			if (dif < 0){
				return -1;
			} else if (dif > 0){
				return 1;
			} else return 0;
		}
		public String getTag(){
			return this.tag;
		}
		public float getSimilarity(){
			return this.similarity;
		}
		public void setSimilarity(float similarity){
			this.similarity = similarity;
		}
		@Override
		public boolean equals(Object obj){
			if (obj instanceof SimilarTag){
				return this.tag.equals(((SimilarTag)obj).getTag());
			} else {
				return false;
			}
		}
		@Override
		public int hashCode() {
			return this.tag.hashCode();
		}
		
		@Override
		public String toString(){
			return this.tag + " (" + DF.format(similarity) + ")";
		}
	}
	
	
	/**
	 * Generates a tag -> "main tag" map for similar tags. This is a map where it is possible to put the 
	 * tags as keys and get the main tag as the value.
	 * @param tagPhotosMap
	 * @return
	 */
	public static Map<String, String> generateSimilarTagMap(Map<String, Set<Long>> tagPhotosMap){
		// Check of a mapping file already exists.
		Map<String, String> similarTagMap = loadTagSimilarityMap();
		// A file saved earlier short-circuits the whole computation, even if tagPhotosMap has
		// changed since.
		if (similarTagMap != null) return similarTagMap;
		
		
		similarTagMap = new HashMap<String, String>(); // Fill this with similar tags.
		List<List<String>> similarTagLists = new ArrayList<>();
		
		List<String> tagList = new ArrayList<>(tagPhotosMap.keySet()); 
		Set<String> usedTags = new HashSet<>();
		System.out.println(tagList.size() + " tags");
		for (int i=0; i<tagList.size(); i++){
			// Tags already mapped to a main tag are skipped. Main tags themselves are never added
			// to usedTags, so they can start a group of their own later.
			if (!usedTags.contains(tagList.get(i))){
				// Get similar tags.
				List<String> similars = findSimilar(tagList.get(i), tagList);
				
				// Get the most popular similar tag.
				int maxFreqTagId = -1;
				// Every tag in tagPhotosMap is expected to have at least one photo; otherwise
				// maxFreqTagId can stay -1 and the get below throws.
				int maxFreq = 0;
				for (int x=0; x<similars.size(); x++){
					int tagFreq = tagPhotosMap.get(similars.get(x)).size();
					// Strict comparison, so among equally popular tags the first one in similarity
					// order wins.
					if (tagFreq > maxFreq){
						maxFreq = tagFreq;
						maxFreqTagId = x;
					}
				}
				
				// Add to the lists.
				List<String> similarTagsList = new ArrayList<>(similars.size());
				similarTagsList.add(similars.get(maxFreqTagId));
				for (int x=0; x<similars.size(); x++){
					if (x != maxFreqTagId){
						// A tag may be remapped by a later group; the last put wins in the map,
						// while the file can list it under several main tags.
						similarTagMap.put(similars.get(x), similars.get(maxFreqTagId));
						usedTags.add(similars.get(x));
						similarTagsList.add(similars.get(x));
					}
				}
				similarTagLists.add(similarTagsList);
			}
		}
		// Main tags must not be mapped to other tags.
		Set<String> toRemove = new HashSet<>(similarTagMap.values());
		for (String tag : toRemove){
			similarTagMap.remove(tag);
		}
		
		// Output the list to a file.
		writeTagSimilaritiesToFile(similarTagLists);
		
		return similarTagMap;
	}
	
	/**
	 * Loads the tag similarity lists from the default file. If it does not exist, null is returned.
	 * @return
	 */
	public static Map<String, String> loadTagSimilarityMap(){
		if (!new File(SIMILAR_TAGS_FILE).exists()) return null;
		
		// The file exists, so load all tag similarities.
		System.out.println("Loading tag similarities from file...");
		Map<String, String> tagMap = new HashMap<>();
		List<String> lines = IOUtil.readFileToStringList(SIMILAR_TAGS_FILE);
		for (String line : lines){
			String[] tags = line.split("\t");
			// A line with only a main tag adds nothing. The first column is the value and each
			// following column is a key.
			if (tags.length > 1){
				for (int i=1; i<tags.length; i++){
					tagMap.put(tags[i], tags[0]);
				}
			}
		}
		// Main tags must not be mapped to other tags, as in generateSimilarTagMap.
		tagMap.keySet().removeAll(new HashSet<>(tagMap.values()));
		return tagMap;
	}
	
	/**
	 * Writes tag similarities to a file. Each similar tag set is stored in a line of the file. The first tag
	 * of the tag set is the main tag (i.e. the most frequent one) and the rest are similar tags.
	 * @param similarTagLists
	 */
	public static void writeTagSimilaritiesToFile(List<List<String>> similarTagLists){
		System.out.println("Writing tag similarities to file...");
		List<String> similarTagEntries = new ArrayList<>(similarTagLists.size());
		for (List<String> similarTags : similarTagLists){
			StringBuffer buf = new StringBuffer();
			for (int i=0; i<similarTags.size(); i++){
				if (i > 0) buf.append("\t");
				buf.append(similarTags.get(i));
			}
			similarTagEntries.add(buf.toString());
		}
		IOUtil.writeStringCollectionToFile(similarTagEntries, SIMILAR_TAGS_FILE);
	}

	/**
	 * For now, uses a Levenshtein distance measure. The threshold for classifying two tags 
	 * as similar is the value 0.80. 
	 * @param inputTag
	 * @param candidateTags
	 * @return
	 */
	public static List<String> findSimilar(String inputTag, List<String> candidateTags){
		// Get the similarity (Levenshtein) for each candidate tag.
		AbstractStringMetric metric =  new Levenshtein();
		List<SimilarTag> rankableSimilarTags = new ArrayList<>();
		for (int i=0; i<candidateTags.size(); i++){
			// Difference in length is too big? (There is this as a pre-process because this metric takes 
			// ages to return, so only candidates whose length does not differ that much will be evaluated.)
			if (Math.abs(inputTag.length() - candidateTags.get(i).length()) <= MAX_ALLOWED_TAG_LENGTH_DIFFERENCE){
				float result = metric.getSimilarity(inputTag, candidateTags.get(i)); 
				// Levenshtein similarity is normalised to the range 0–1. With a 5-letter tag, one
				// edit gives 0.80 and is still accepted.
				if (result >= 0.80f){
					rankableSimilarTags.add(new SimilarTag(candidateTags.get(i), result));
				}
			}
		}
		
		// If similar tags were found, rank them based on their similarity. 
		Collections.sort(rankableSimilarTags, Collections.reverseOrder());
		if (rankableSimilarTags.size() > 0){
			List<String> similars = new ArrayList<>(rankableSimilarTags.size());
			for (SimilarTag stag : rankableSimilarTags){
				similars.add(stag.getTag());
			}
			return similars;
		} else return new ArrayList<>();
	}
	
	/**
	 * This is for filtering tags based on simple string patterns, e.g. throughout filtering based on 
	 * tag length, etc.
	 * @param tag
	 * @return
	 */
	public static boolean acceptFlickrTag(String tag){
		// Bounds are 2–50 here, while TagFilterer uses 2–30.
		if (tag.length() < 2 || tag.length() > 50){
			return false;
		}
		if (tag.contains(":") && tag.contains("=")){
			return false;
		}
		return true;
	}

}
