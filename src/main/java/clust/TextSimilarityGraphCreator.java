package clust;

import branolio.Config;

import dataset.create.FlickrMetadataParser;

import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.UndirectedSparseMultigraph;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import model.FlickrImageMetadata;

import org.xml.sax.SAXException;

import tag.FlickrPhotoTagExtractor;
import tag.SimilarTagFinder;

import util.io.JungGraphReader;
import util.io.JungGraphWriter;

/**
 * Builds a graph linking images that share tags or similar tags. The edge weight counts the shared
 * tags after merging.
 */
public class TextSimilarityGraphCreator {
	
	/**
	 * Serves as a testing method.
	 */
	public static void main(String[] args) {
		// 1. Parse collection metadata.
		FlickrMetadataParser metadataParser = new FlickrMetadataParser();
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
		// Without metadata the graph can only be read from its cache.
		if(metadataMap == null && !new File(TAG_GRAPH_FILENAME).exists())
			return;
		
		// 2. Create the graph.
		Graph<Long, ImageSimilarity> graph = createTagSimilaritiyGraph(metadataMap);
		
		// debug...
		System.out.println(graph.getVertexCount()+" "+graph.getEdgeCount());
	}
	
	/**
	 * Class properties
	 */
	protected static String MEDIAEVAL_ROOT = Config.MEVAL_ROOT;
	protected static String METADATA_FILE = Config.MEVAL_DISTRIBUTED_XML_METADATA_FILE;
	/**
	 * This cache file is checked before any building. Once it exists, changes to the metadata or
	 * filter settings have no effect until the file is deleted.
	 */
	private final static String TAG_GRAPH_FILENAME = Config.MEVAL_RESOURCE_DIR + "similar_tag_models" + File.separator + "tag_graph.txt";
	
	/**
	 * Method for selecting the edges that are formed when two images cooccur. 
	 * That is, assume that image A and B have the same tag for a specific tag
	 * then those images are connected with and edge.
	 * 
	 * @param metadataMap the collection metadata
	 */
	public static UndirectedSparseMultigraph<Long, ImageSimilarity> createTagSimilaritiyGraph(Map<Long, FlickrImageMetadata> metadataMap) {
		if(new File(TAG_GRAPH_FILENAME).exists())
			return JungGraphReader.readMultiGraph(TAG_GRAPH_FILENAME);
		
		System.out.println("Attempting create tag similarity graph...");
		UndirectedSparseMultigraph<Long, ImageSimilarity> graph = new UndirectedSparseMultigraph<Long, ImageSimilarity>();
		
		/**
		 * Go through the images. For each one identify all tags that it has and then create a correspondent list
		 * of its tags and the Flickr ids of the images that have it.
		 */
		List<List<Long>> imageCooccurrenceLists = getTagImageCooccurrenceLists(metadataMap);
		
		/**
		 * For every image list add the corresponding vertices. For each pair of images in the list add an edge between them. If the edge
		 * already exists just increase the weight by one.
		 */
		for(int x =0; x<imageCooccurrenceLists.size(); x++ ) {
			// A tag used by only one image cannot form a pair, so it is skipped.
			if(imageCooccurrenceLists.get(x).size() == 1) continue; // skip lists with only one image.
			
			/**
			 * Add new vertices.
			 */
			List<Long> imageList = imageCooccurrenceLists.get(x);
			for(int i=0; i<imageList.size(); i++) {
				if(!graph.containsVertex(imageList.get(i))) {
					graph.addVertex(imageList.get(i));
				}
			}
			/**
			 * Add new edges or increase the weight of the existing ones.
			 */
			for(int i=0; i<imageList.size()-1; i++) {
				Long flickrIdSourceVertex = imageList.get(i);
				for(int j=i+1; j<imageList.size(); j++) {
					Long flickrIdDestinationVertex = imageList.get(j);
					ImageSimilarity tempImageSimilarity = null;
					// When a pair shares several tags, the existing edge is reused, so each pair
					// keeps a single edge. For example, 3 shared tags give a weight of 3.0.
					if((tempImageSimilarity = graph.findEdge(flickrIdSourceVertex, flickrIdDestinationVertex)) == null) {
						tempImageSimilarity = new ImageSimilarity(ImageSimilarity.ImageSimilarityType.TAG, 1.0f);
						graph.addEdge(tempImageSimilarity, flickrIdSourceVertex, flickrIdDestinationVertex);
					} else {
						float weight = tempImageSimilarity.getWeight();
						tempImageSimilarity.setWeight(weight+1);
					}
				}
			}
		}
		
		/**
		 * filter edges according to tag cooccurence
		 */
		List<ImageSimilarity> edgesToRemove = new ArrayList<ImageSimilarity>();
		// Edges with a weight of 5 or less are dropped, so a pair must share at least 6 tags. The
		// removal is gathered first because removing edges while iterating over them would fail.
		for(ImageSimilarity tempEdge : graph.getEdges())
			if(tempEdge.getWeight() <= TAG_COOCURRENCE_FILTER)
				edgesToRemove.add(tempEdge);
		
		for(ImageSimilarity edgeToRemove : edgesToRemove)
			graph.removeEdge(edgeToRemove);
		
		/**
		 * Filter out vertices that are isolated after filtering edges.
		 */
		List<Long> verticesToRemove = new ArrayList<Long>();
		// Vertices left isolated are removed, so the graph holds only images that still have a
		// connection.
		for(Long vertex : graph.getVertices())
			if(graph.degree(vertex) == 0)
				verticesToRemove.add(vertex);
		
		for(Long vertexToRemove : verticesToRemove)
			graph.removeVertex(vertexToRemove);
		
		// The result is written to the cache file, which makes every later call return this graph.
		JungGraphWriter.writeGraph(TAG_GRAPH_FILENAME, graph);
		
		return graph;
	}
	
	/**
	 * Method that creates sets of images that have the same tag.
	 * 
	 * @param metadataMap
	 * @return
	 */
	protected static List<List<Long>> getTagImageCooccurrenceLists(Map<Long, FlickrImageMetadata> metadataMap) {
		System.out.println("Attempting to generate tag-photos map...");
		Map<String, Set<Long>> tagPhotosMap = TextSimilarityGraphCreator.generateTagPhotosMap(metadataMap);
		
		System.out.println("Attempting to generate similar tag map...");
		Map<String, String> similarTagsMap = SimilarTagFinder.generateSimilarTagMap(tagPhotosMap);
		
		System.out.println("Creating photo cooccurrence lists...");
		/**
		 * If two tags are similar move the photos of the first tag to the second one and remove the first.
		 */
		Set<String> tagsToRemove = new HashSet<String>(); 
		for(Map.Entry<String, String> similarTagPair : similarTagsMap.entrySet()) {
			// A tag pair is skipped if either tag has no photo set, for example because it was
			// already removed or never occurred.
			Set<Long> srcPhotos = tagPhotosMap.get(similarTagPair.getKey());
			Set<Long> dstPhotos = tagPhotosMap.get(similarTagPair.getValue());
			if(srcPhotos == null || dstPhotos == null)
				continue;
			
			dstPhotos.addAll(srcPhotos);
			// Only the source tag is removed. Its photos are now counted under the destination
			// tag.
			tagsToRemove.add(similarTagPair.getKey());
		}
		
		/**
		 * Filter out tags that are too frequent
		 */
		for(Map.Entry<String,Set<Long>> tagEntry : tagPhotosMap.entrySet()) {
			// The frequency filter runs after merging, so a tag can cross 300 photos only because
			// similar tags were merged into it.
			if(tagEntry.getValue().size() > MAX_TAG_FREQUENCY)
				tagsToRemove.add(tagEntry.getKey());
		}
		
		/**
		 * Delete tags that have been marked.
		 */
		for(String tagToRemove : tagsToRemove) {
			tagPhotosMap.remove(tagToRemove);
		}
		
		/**
		 * Create a list representation of the map phase.
		 */
		List<List<Long>> imageLists = new ArrayList<List<Long>>(tagPhotosMap.size());
		// Each photo list is converted to a list, so pairs can be visited by index. Sets guarantee
		// that no id appears twice.
		for(Set<Long> imageList : tagPhotosMap.values()) {
			imageLists.add(new ArrayList<Long>(imageList));
		}
		
		return imageLists;
	}
	
	protected static Map<String, Set<Long>> generateTagPhotosMap(Map<Long, FlickrImageMetadata> metadata) {
		Map<String, Set<Long>> tagPhotosMap = new HashMap<String, Set<Long>>();
		// Create the tag-photos map.
		for(Map.Entry<Long, FlickrImageMetadata> flickrEntry : metadata.entrySet()) {
			// Tags come from both the tags and the title. A set removes repeats, so a photo is
			// listed once per tag.
			List<String> tags = FlickrPhotoTagExtractor.getTagsTitle(flickrEntry.getValue());
			for(String tag1 : tags) {
				Set<Long> photoSet = tagPhotosMap.get(tag1);
				/**
				 * If set if not initialised yet create one and add it to the map.
				 */
				if(photoSet == null) {
					photoSet = new HashSet<Long>();
					tagPhotosMap.put(tag1, photoSet);
				}
				photoSet.add(flickrEntry.getKey());
			}
		}
		
		return tagPhotosMap;
	}
	
	/**
	 * Property for controlling tag cooccurrence threshold.
	 */
	private static double TAG_COOCURRENCE_FILTER = 5;
	
	/**
	 * Property for controlling overusage of tags
	 */
	private static int MAX_TAG_FREQUENCY = 300;
	
}
