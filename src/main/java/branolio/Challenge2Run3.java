/*
 * Expands venue events like the tag-based run, but first clusters all photos on visual
 * bag-of-words features read from a SIFT file. The inherited per-event enrichment then adds
 * same-cluster photos from users already in the event.
 */
package branolio;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import model.FlickrEvent;
import model.FlickrImageMetadata;

import vis.FeatureVectorStructure;
import vis.VisualFeatureParser;

public class Challenge2Run3 extends Challenge2Run2{

	protected String siftFlickrFile;
	
	public void setSiftFlickrFile(String siftFlickrFile) {
		this.siftFlickrFile = siftFlickrFile;
	}
	
	
	@Override
	protected List<List<Long>> expandVenueEvents(Map<Long, FlickrImageMetadata> imageMetadataMap, List<FlickrEvent> events) {
		List<List<Long>> results = new ArrayList<List<Long>>(events.size());
		
		//cluster the photos using bag of visual words representation
		VisualFeatureParser parser = new VisualFeatureParser();
		FeatureVectorStructure features = parser.readFeatureVectors(siftFlickrFile);
		// The path must be set through setSiftFlickrFile before this runs. Clustering must finish
		// before the loop, because enrichment queries the shared clusterer.
		clusterer.performVisualClustering(imageMetadataMap, features);
		
		for(FlickrEvent event : events){
			List<Long> photos = enrichCandidateVenuePhotosForEvent(imageMetadataMap, event);
			
			results.add(photos);
		}
		
		return results;
	}	
}
