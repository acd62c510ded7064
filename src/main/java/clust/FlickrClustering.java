package clust;

import branolio.Config;

import dataset.create.FlickrMetadataParser;
import dataset.create.PhotoCopy;

import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.UndirectedSparseMultigraph;
import edu.uci.ics.jung.graph.util.Pair;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import model.FlickrImageMetadata;

import org.xml.sax.SAXException;

import vis.FeatureVectorStructure;
import vis.VisualFeatureParser;

/**
 * Clusters images with SCAN community detection over similarity graphs. Each perform method
 * replaces the previous result, so one instance holds only the most recent clustering.
 */
public class FlickrClustering {
	
	/**
	 * Main method for debugging. 
	 */
	public static void main(String[] args) {
		// 1. Parse collection metadata.
		FlickrMetadataParser metadataParser = new FlickrMetadataParser();
		// Stays null if parsing fails. Visual clustering never reads it, so the run continues, but
		// tag or hybrid clustering would fail later on a null map.
		Map<Long, FlickrImageMetadata> metadataMap = null;
		
		try {
			metadataMap = metadataParser.getFlickrMetadataMap(METADATA_FILE);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
		
		// 2. Parse extracted visual features
		String visualFeaturesFile = Config.MEVAL_RESOURCE_DIR+"sift"+File.separator+"all_FlickrSIFT.bow";
		VisualFeatureParser parser = new VisualFeatureParser();
		FeatureVectorStructure features = parser.readFeatureVectors(visualFeaturesFile);
		
		// 3. Create graph
		Graph<Long, ImageSimilarity> graph = VisualSimilarityGraphCreator.createVisualSimilaritiyGraph(features);
		
		// debug...
		System.out.println(graph.getVertexCount()+" "+graph.getEdgeCount());
		
		// 4. Cluster
		FlickrClustering clustering = new FlickrClustering();
		System.out.println("Attempting to cluster data...");
		// The metadata argument is not used by visual clustering, so a null map from a failed
		// parse does not stop this step.
		clustering.performVisualClustering(metadataMap, features);
		
		// 5. Output clusters
		List<List<Long>> clusters = clustering.getClusters();
		System.out.println(clusters.size()+" clusters");
		
		// The cluster index doubles as the folder name, so a later run with fewer clusters leaves
		// the higher-numbered folders from the earlier run in place.
		for(int i=0; i<clusters.size(); i++) {
			String clusterDir = Config.MEVAL_EVAL_DIR+"vis"+File.separator+i+File.separator;
			File clusterDirectory = new File(clusterDir);
			// mkdir creates only the last folder level and its result is ignored, so the parent
			// evaluation folder must already exist.
			clusterDirectory.mkdir();
			
			List<String> flickrIds = new ArrayList<String>(clusters.get(i).size());
			for(Long flickrId : clusters.get(i)) {
				flickrIds.add(String.valueOf(flickrId));
			}
			
			PhotoCopy.copyFlickrImagesToFlatFolder(flickrIds, Config.MEVAL_PHOTO_ROOT, clusterDir, ".jpg");
		}
	}
	
	/**
	 * Class properties
	 */
	protected static String MEDIAEVAL_ROOT = Config.MEVAL_ROOT;
	protected static String METADATA_FILE = Config.MEVAL_DISTRIBUTED_XML_METADATA_FILE;
	
	/**
	 * Method that calculates visual and tag similarities of the input images and then retrieves for 
	 * any image the most similar images both in terms of visual based similarity and tag based similarity. 
	 * 
	 */
	public void performHybridClustering(Map<Long, FlickrImageMetadata> metadata, FeatureVectorStructure features) {
		// Create the graphs 
		UndirectedSparseMultigraph<Long, ImageSimilarity> visualSimilarityGraph =
			VisualSimilarityGraphCreator.createVisualSimilaritiyGraph(features);
		// The tag graph becomes the merged graph: visual vertices and edges are added into it, and
		// it is changed in place.
		UndirectedSparseMultigraph<Long, ImageSimilarity> tagSimilarityGraph =  
			TextSimilarityGraphCreator.createTagSimilaritiyGraph(metadata);
		
		System.out.println("VISUAL GRAPH ("+visualSimilarityGraph.getVertexCount()+", "+visualSimilarityGraph.getEdgeCount()+")");
		System.out.println("TAG GRAPH ("+tagSimilarityGraph.getVertexCount()+", "+tagSimilarityGraph.getEdgeCount()+")");
		
		/**
		 * Merge vertex sets.
		 */
		for(Long flickrId : visualSimilarityGraph.getVertices()) {
			// The membership check avoids adding a vertex twice for images that appear in both
			// graphs.
			if(!tagSimilarityGraph.containsVertex(flickrId)) {
				tagSimilarityGraph.addVertex(flickrId);
			}
		}
		
		/**
		 * Merge edge sets. In case the two graphs disagree on the similarity of
		 * two images, the tag-based similarity is considered correct.
		 */
		for(ImageSimilarity similarity : visualSimilarityGraph.getEdges()) {
			Pair<Long> endVertices = visualSimilarityGraph.getEndpoints(similarity);
			// An edge is taken from the visual graph only when the tag graph has none between the
			// same pair. Without this check the multigraph would hold two parallel edges for the
			// pair, and the tag weight would no longer be the sole weight.
			ImageSimilarity existingSimilarity = tagSimilarityGraph.findEdge(endVertices.getFirst(), endVertices.getSecond());
			if(existingSimilarity == null) {
				// The visual edge object itself is moved into the tag graph, so it ends up shared
				// by both graphs.
				tagSimilarityGraph.addEdge(similarity, endVertices.getFirst(), endVertices.getSecond());
				
			}
		}
		System.out.println("TAG GRAPH ("+tagSimilarityGraph.getVertexCount()+", "+tagSimilarityGraph.getEdgeCount()+")");
		// SCAN parameters
		int mu = 4;
		// These are the same SCAN settings used by every clustering mode, so results from
		// different modes stay comparable.
		double epsilon = 0.6;
		
		ScanCommunityDetector<Long, ImageSimilarity> communityDetector = 
			new ScanCommunityDetector<Long, ImageSimilarity>(epsilon, mu);
		ScanCommunityStructure<Long, ImageSimilarity> communityStructure = 
			communityDetector.getCommunityStructure(tagSimilarityGraph);
		populateClusters(communityStructure);
	}
	
	
	
	
	/**
	 * Method that performs scan clustering using the similarity graph of the 
	 * visual features provided.  
	 * 
	 */
	public void performVisualClustering(Map<Long, FlickrImageMetadata> metadata, FeatureVectorStructure features) {
		// SCAN parameters
		int mu = 4;
		double epsilon = 0.6;
		/**
		 * Create a visual similarity graph.
		 */
		UndirectedSparseMultigraph<Long, ImageSimilarity> visualSimilarityGraph =
			VisualSimilarityGraphCreator.createVisualSimilaritiyGraph(features);
		
		ScanCommunityDetector<Long, ImageSimilarity> communityDetector = 
			new ScanCommunityDetector<Long, ImageSimilarity>(epsilon, mu);
		ScanCommunityStructure<Long, ImageSimilarity> communityStructure = 
			communityDetector.getCommunityStructure(visualSimilarityGraph);
		populateClusters(communityStructure);
	}
	
	/**
	 * Method that performs scan clustering using the similarity graph of the 
	 * tags of the input images. 
	 * 
	 */
	public void performTagBasedClustering(Map<Long, FlickrImageMetadata> metadata) {
		// SCAN parameters
		int mu = 4;
		double epsilon = 0.6;
		/**
		 * Create a tag similarity graph.
		 */
		UndirectedSparseMultigraph<Long, ImageSimilarity> tagSimilarityGraph =
			TextSimilarityGraphCreator.createTagSimilaritiyGraph(metadata);
		ScanCommunityDetector<Long, ImageSimilarity> communityDetector = 
			new ScanCommunityDetector<Long, ImageSimilarity>(epsilon, mu);
		ScanCommunityStructure<Long, ImageSimilarity> communityStructure = 
			communityDetector.getCommunityStructure(tagSimilarityGraph);
		populateClusters(communityStructure);
	}
	
	/**
	 * Helper method that converts a ScanCommunityStructure object to internal cluster 
	 * representation.
	 * @param communityStructure
	 */
	protected void populateClusters(ScanCommunityStructure<Long, ImageSimilarity> communityStructure) {
		/**
		 * Clear previous cluster data.
		 */
		this.clusters.clear();
		// Both structures are rebuilt together so that every index in the map refers to a position
		// in clusters.
		this.flickrIdToClusterMap.clear();
		
		for(int i = 0; i < communityStructure.getNumberOfCommunities(); i++) {
			Community<Long, ImageSimilarity> community = communityStructure.getCommunity(i);
			// The member list is stored as given, not copied, so later changes to the community
			// would show here too.
			this.clusters.add(community.getMembers());
			for(Long flickrId : community.getMembers()) {
				// If an id belonged to several communities, the highest index would win, because
				// each later put overwrites the earlier one.
				this.flickrIdToClusterMap.put(flickrId, i);
			}
		}
		System.out.println("#clusters: "+this.clusters.size());
	}
	
	/**
	 * Class properties
	 */
	protected List<List<Long>> clusters = new ArrayList<List<Long>>();
	protected Map<Long, Integer> flickrIdToClusterMap = new HashMap<Long, Integer>(); // Maps a photo id to the cluster that it belongs.
	
	/**
	 * Method that given a photo id it retrieves all other photos of the cluster
	 * that the photo belongs.
	 * 
	 * @param flickrId
	 * @return
	 */
	public List<Long> getSameClusterPhotos(Long flickrId) {
		// Unknown ids produce an empty list rather than null. The list returned for a known id
		// includes the queried photo itself.
		List<Long> sameClusterPhotos = new ArrayList<Long>(); // empty list if not found
		Integer clusterIdx = this.flickrIdToClusterMap.get(flickrId);
		if(clusterIdx != null) {
			// This checks the rule that map indices stay within clusters. It can only fail if the
			// two structures are changed apart from populateClusters.
			if((clusterIdx < 0) || (clusterIdx >= this.clusters.size()))
				throw new IllegalStateException("Index to cluster that does not exist: "+clusterIdx);
			sameClusterPhotos.addAll(this.clusters.get(clusterIdx));
		}
		
		return sameClusterPhotos;
	}
	
	/**
	 * Properties for returning a copy of the clusters.
	 */
	protected List<List<Long>> clustersFullCopy = new ArrayList<List<Long>>();
	public List<List<Long>> getClusters() {
		boolean needsCopy=false;
		// The copy is rebuilt when the cluster count or any cluster's members have changed.
		if(this.clustersFullCopy.size() == this.clusters.size()) {
			for(int i=0; i<this.clustersFullCopy.size(); i++)
				if(!this.clustersFullCopy.get(i).equals(this.clusters.get(i)))
					needsCopy=true;
		} else
			needsCopy=true;
		
		if(needsCopy) {
			this.clustersFullCopy = new ArrayList<List<Long>>(this.clusters.size());
			for(int i=0; i<this.clusters.size(); i++) {
				List<Long> cluster = new ArrayList<Long>(this.clusters.get(i).size());
				cluster.addAll(this.clusters.get(i));
				this.clustersFullCopy.add(cluster);
			}
		}
		
		// The cached copy itself is returned; a later call rebuilds it if a caller has changed it.
		return this.clustersFullCopy;
	}
}
