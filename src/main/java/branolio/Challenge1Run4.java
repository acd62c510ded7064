/*
 * Same flow as the visual run but with hybrid clustering over metadata and feature vectors; it
 * extends Challenge1Run2 directly, so it holds its own file field and setter.
 */
package branolio;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import model.FlickrEvent;
import model.FlickrImageMetadata;

import vis.FeatureVectorStructure;
import vis.VisualFeatureParser;

public class Challenge1Run4 extends Challenge1Run2  {

	protected String siftFlickrFile;

	public void setSiftFlickrFile(String siftFlickrFile) {
		this.siftFlickrFile = siftFlickrFile;
	}

	@Override
	protected List<List<Long>> expandSoccerEvents(Map<Long, FlickrImageMetadata> imageMetadataMap, List<FlickrEvent> events) {
		
		List<List<Long>> results = new ArrayList<List<Long>>(events.size());
		
		// parse visual features from file
		VisualFeatureParser parser= new VisualFeatureParser();
		// The file must be set through setSiftFlickrFile beforehand; features are reread on every
		// expansion call.
		FeatureVectorStructure features = parser.readFeatureVectors(siftFlickrFile);
		
		// perform hybrid clustering
		clusterer.performHybridClustering(imageMetadataMap, features);
		
		for (FlickrEvent event : events) {
			List<Long> photos = enrichCandidateSoccerPhotosForEvent(imageMetadataMap, event);
			results.add(photos);
		}
		
		return results;
	}
}
