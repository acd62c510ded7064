/*
 * Runs the soccer pipeline with visual clustering: expansion reads feature vectors from the file
 * set by setSiftFlickrFile, clusters the collection on them, then enriches each event through the
 * inherited cluster-based enrichment.
 */
package branolio;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import model.FlickrEvent;
import model.FlickrImageMetadata;

import vis.FeatureVectorStructure;
import vis.VisualFeatureParser;

public class Challenge1Run3 extends Challenge1Run2 {

	protected String siftFlickrFile;

	public void setSiftFlickrFile(String siftFlickrFile) {
		this.siftFlickrFile = siftFlickrFile;
	}

	@Override
	protected List<List<Long>> expandSoccerEvents(Map<Long, FlickrImageMetadata> imageMetadataMap, List<FlickrEvent> events) {
		
		List<List<Long>> results = new ArrayList<List<Long>>(events.size());
		
		// perform visual clustering
		VisualFeatureParser parser= new VisualFeatureParser();
		// setSiftFlickrFile must be called before expansion, since the field starts unset.
		FeatureVectorStructure features = parser.readFeatureVectors(siftFlickrFile);
		
		clusterer.performVisualClustering(imageMetadataMap, features);
		
		for (FlickrEvent event : events) {
			List<Long> photos = enrichCandidateSoccerPhotosForEvent(imageMetadataMap, event);
			results.add(photos);
		}
		return results;
	}
}
