package clust;

import branolio.Config;

import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.UndirectedSparseMultigraph;

import eval.CosineSimilarity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import util.io.JungGraphReader;
import util.io.JungGraphWriter;

import vis.FeatureVectorStructure;
import vis.RankedImage;
import vis.VisualFeatureParser;

/**
 * Builds a graph from the top cosine matches of each image, keeping only the strongest similarity
 * values.
 */
public class VisualSimilarityGraphCreator {

	/**
	 * Method for testing the creation and reading of 
	 * the visual similarity graph.
	 */
	public static void main(String[] args) {
		// similarities and graph
		String siftFlickrFile = Config.MEVAL_RESOURCE_DIR+"sift"+File.separator+"all_FlickrSIFT.bow";
		VisualFeatureParser parser = new VisualFeatureParser();
		FeatureVectorStructure feats = parser.readFeatureVectors(siftFlickrFile);
		
		
		Graph<Long, ImageSimilarity> graph = createVisualSimilaritiyGraph(feats);
		
		// debug...
		System.out.println("V: "+graph.getVertexCount()+",  E:"+graph.getEdgeCount());
	}
	
	
	/**
	 * Entry point for creation of the visual graph of a collection. A previously
	 * stored graph is read from disk if present.
	 * 
	 * @param features the feature vectors of the collection
	 * @return
	 */
	public static UndirectedSparseMultigraph<Long, ImageSimilarity> createVisualSimilaritiyGraph(FeatureVectorStructure features) {
		// The cached graph is returned as is, and features are then ignored. The cache must be
		// deleted whenever the features change.
		if(new File(VISUAL_GRAPH_FILENAME).exists()) {
			return JungGraphReader.readMultiGraph(VISUAL_GRAPH_FILENAME);
		}
		
		System.out.println("Attempting create visual similarity graph...");
		UndirectedSparseMultigraph<Long, ImageSimilarity> graph = new UndirectedSparseMultigraph<Long, ImageSimilarity>();
		/**
		 * Create similarity file for the feature vector data structure.
		 */
		computePairwiseSimilarities(features);
		/**
		 * Compute similarity threshold from the desired percentile of similarity values.
		 */
		double similarityPercentile = 0.075; // percentile that is going to keep as similarity values
		double similarityThreshold = computeSimilarityThreshold(similarityPercentile);
		/**
		 * Create graph.
		 */
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(VISUAL_SIMILARITY_FILENAME), "UTF8"));
			
			String line = null;
			while((line=reader.readLine()) != null) {
				String[] parts = line.split("\t");
				Long currentPhoto = Long.parseLong(parts[0]);
				List<Long> similarPhotos = new ArrayList<Long>();
				List<Double> similarities = new ArrayList<Double>();
				
				// Line format: id, then pairs of neighbour id and similarity. Values sit at even
				// indices and their ids just before them. The pairs are sorted in descending
				// order, so the first value below the threshold ends the loop.
				for(int i=2; i<parts.length; i+=2) {
					double sim = Double.parseDouble(parts[i]);
					if(sim < similarityThreshold)
						break;
					similarPhotos.add(Long.parseLong(parts[i-1]));
					similarities.add(sim);
				}
				
				if(similarities.size() > 0) {
					// create vertex
					if(!graph.containsVertex(currentPhoto))
						graph.addVertex(currentPhoto);
					
					for(int i=0; i<similarPhotos.size(); i++) {
						// create vertex if not found
						if(!graph.containsVertex(similarPhotos.get(i)))
							graph.addVertex(similarPhotos.get(i));
						
						// create edge if not found
						ImageSimilarity similarity = graph.findEdge(currentPhoto, similarPhotos.get(i));
						// The pair usually appears in both images' lines, so the first edge is
						// kept to avoid parallel edges. Its weight is normally the same value.
						if(similarity == null) {
							graph.addEdge(new ImageSimilarity(ImageSimilarity.ImageSimilarityType.VISUAL, similarities.get(i).floatValue()), 
								currentPhoto, similarPhotos.get(i));
						}
						
					}
				}
			}
			
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
			if(reader != null) {
				try {
					reader.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
		JungGraphWriter.writeGraph(VISUAL_GRAPH_FILENAME, graph);
		
		return graph;
	}
	
	/**
	 * DecimalFormat for storing the similarity factors.
	 */
	private static final DecimalFormat DF = new DecimalFormat("#.#####");
	/**
	 * Maximum number of similar images per image.
	 */
	private static final int AVERAGE_GRAPH_DEGREE = 15;
	/**
	 * Maximum number of similar images per image.
	 */
	private static final int MAXIMUM_NUMBER_OF_SIMILAR_PER_IMAGE = 200;
	
	/**
	 * Filenames of support data structures to perform the graph visual similarity task.
	 */
	private static final String VISUAL_GRAPH_FILENAME = Config.MEVAL_RESOURCE_DIR+"sift"+File.separator+"visual_graph.txt";
	private static final String VISUAL_SIMILARITY_FILENAME = Config.MEVAL_RESOURCE_DIR+"sift"+File.separator+"visual_similarities.txt";
	
	/**
	 * Method that calculates the pairwise similarities between all images in the collection. After this method
	 * finishes the similarity file contains a line for every image in the collection followed by a tab separated 
	 * list of the most similar image ids and their respective similarity measure. In particular, each image is connected
	 * with at most 200 images.
	 * 
	 * @param featureVectors data frame containing the feature vectors of the collection
	 */
	protected static void computePairwiseSimilarities(FeatureVectorStructure featureVectors) {
		// output filestream
		try {
			// The similarity file is always rewritten here, overwriting any previous content.
			BufferedWriter outputFileWriter = new BufferedWriter(
				new OutputStreamWriter(new FileOutputStream(VISUAL_SIMILARITY_FILENAME), "UTF8"));
			
			// helper data structures
			List<RankedImage> rankedImages = new ArrayList<RankedImage>();
			List<Double> magnitudes = CosineSimilarity.calculateMagnitude(featureVectors);
			
			// debug
			long time = System.currentTimeMillis();
			
			for(int i=0; i<featureVectors.getNumberOfVectors(); i++) {
				// debug
				if(i % 101 == 0) { 
					time = System.currentTimeMillis();
					System.out.print("Calculating similar photos for photo "+(i+1)+"...");
				}
				// Current feature vector.
				double[] tempVector1 = featureVectors.getFeatureVector(i);
				// Add image id to the line
				outputFileWriter.write(featureVectors.getFlickrId(i)+"\t");
				// clear the list of ranked images from the previous loop.
				rankedImages.clear();
				
				// This compares every pair, so it takes n squared cosine computations, for example
				// 10^8 for 10,000 images.
				for(int j=0; j<featureVectors.getNumberOfVectors(); j++) {
					if(i != j) {
						double[] tempVector2 = featureVectors.getFeatureVector(j);
						double cosineDist = CosineSimilarity.cosineDistance(
								tempVector1, tempVector2, magnitudes.get(i), magnitudes.get(j));
						rankedImages.add(new RankedImage(j, cosineDist));
					}
				}
				
				// sort in descending order
				Collections.sort(rankedImages, Collections.reverseOrder());
				
				// Keep only the selected number of the most similar images.
				for(int k=0; k<MAXIMUM_NUMBER_OF_SIMILAR_PER_IMAGE && k<rankedImages.size(); k++) {
					// The comma is replaced with a dot so that Double.parseDouble can read the
					// value back in locales that use a comma as the decimal separator.
					String DFdouble = DF.format(rankedImages.get(k).getDistance()).replace(",", ".");
					outputFileWriter.write(featureVectors.getFlickrId(rankedImages.get(k).getId())+"\t"+DFdouble+"\t");
				}
				outputFileWriter.newLine();
				
				// debug
				if(i % 100 == 0) {
					System.out.println("END..."+(System.currentTimeMillis()-time) + " milliseconds");
				}
				
			}
			
			outputFileWriter.close();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			throw new UncheckedIOException(e);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw new UncheckedIOException(e);
		} catch (IOException e) {
			e.printStackTrace();
			throw new UncheckedIOException(e);
		}
	}
	
	/**
	 * Helper method that determines the minimum similarity to keep, taken at the given
	 * percentile of all stored similarity values in descending order.
	 * 
	 * @param percentile
	 * @return
	 */
	protected static double computeSimilarityThreshold(double percentile) {
		List<Double> similarities = new ArrayList<Double>();
		/**
		 * Open similarity file and load the similarity values.
		 */
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(VISUAL_SIMILARITY_FILENAME), "UTF8"));
			String line = null;
			
			while((line = reader.readLine()) != null) {
				String[] parts = line.split("\t");
				
				for(int i=2; i<parts.length; i+=2) {
					similarities.add(Double.parseDouble(parts[i]));
				}
			}
			
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
			if(reader != null) {
				try {
					reader.close();
				} catch(IOException ex) {
					ex.printStackTrace();
				}
			}
		}
		/**
		 * Now that the similarities are loaded compute the threshold.
		 */
		// sort in descending order
		Collections.sort(similarities, Collections.reverseOrder());
		
		// For example, 0.075 times 2,000 values gives index 150. An empty file would make get
		// throw an exception.
		int idx = (int)(percentile*similarities.size());
		
		return similarities.get(idx);
		
	}
}
