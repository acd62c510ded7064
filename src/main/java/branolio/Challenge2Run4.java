/*
 * Works like Challenge2Run3, except that it clusters photos on a hybrid of metadata and SIFT
 * bag-of-words features. The inherited enrichment then adds same-cluster photos from each event's
 * contributing users.
 */
package branolio;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import model.FlickrEvent;
import model.FlickrImageMetadata;

import vis.FeatureVectorStructure;
import vis.VisualFeatureParser;

public class Challenge2Run4 extends Challenge2Run2{

	protected String siftFlickrFile;
	
	/**
	 * This path field is separate from Challenge2Run3's, so it must be set on this runner before
	 * expandVenueEvents reads it.
	 */
	public void setSiftFlickrFile(String siftFlickrFile) {
		this.siftFlickrFile = siftFlickrFile;
	}
	
	
	@Override
	protected List<List<Long>> expandVenueEvents(Map<Long, FlickrImageMetadata> imageMetadataMap, List<FlickrEvent> events) {
		List<List<Long>> results = new ArrayList<List<Long>>(events.size());
		
		//cluster the photos using a hybrid of metadata and bag of visual words representation
		VisualFeatureParser parser = new VisualFeatureParser();
		FeatureVectorStructure features = parser.readFeatureVectors(siftFlickrFile);
		clusterer.performHybridClustering(imageMetadataMap, features);
		
		for(FlickrEvent event : events){
			List<Long> photos = enrichCandidateVenuePhotosForEvent(imageMetadataMap, event);
			
			results.add(photos);
		}
		
		return results;
	}	
}
