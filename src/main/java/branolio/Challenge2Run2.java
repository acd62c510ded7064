package branolio;

import clust.FlickrClustering;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import model.FlickrEvent;
import model.FlickrImageMetadata;

/**
 * Run 2 of challenge 2: takes the candidate photos of run 1 and adds photos that share a tag-based
 * cluster with them, limited to users already seen in the event.
 */
public class Challenge2Run2 extends Challenge2Run1{

	/**
	 * Shared by subclasses; it must be clustered before enrichCandidateVenuePhotosForEvent is
	 * called, since that method only reads cluster membership.
	 */
	protected FlickrClustering clusterer = new FlickrClustering();
	
	@Override
	protected List<List<Long>> expandVenueEvents(Map<Long, FlickrImageMetadata> imageMetadataMap, List<FlickrEvent> events) {
		// Results keep the order of events, one photo list per event, so index i of the output
		// belongs to events.get(i).
		List<List<Long>> results = new ArrayList<List<Long>>(events.size());
		
		//cluster the photos using tag similarity
		clusterer.performTagBasedClustering(imageMetadataMap);

		for(FlickrEvent event : events){
			List<Long> photos = enrichCandidateVenuePhotosForEvent(imageMetadataMap, event);
			
			results.add(photos);
		}
		
		return results;
	}	
	
	@Override
	protected List<Long> enrichCandidateVenuePhotosForEvent(Map<Long, FlickrImageMetadata> metadataMap, FlickrEvent event) {		
		//select neighbors of photos that are contained in a tag-based cluster
		Set<Long> toAdd = new HashSet<Long>();
		// The list returned by run 1 is extended in place and returned, so the caller receives the
		// same list object.
		List<Long> candidateEventPhotos = super.enrichCandidateVenuePhotosForEvent(metadataMap, event);
		
		//populate a set of users who have contributed to the event
		Set<String> users = new HashSet<String>();
		for(long flickrId : candidateEventPhotos){
			// Every candidate ID must be a key of metadataMap; a missing one makes get return null
			// and this call throws.
			users.add(metadataMap.get(flickrId).getUsername());
		}
		
		//use clustering to find new photos
		for(long flickrId : candidateEventPhotos){
			List<Long> sameClusterIds = clusterer.getSameClusterPhotos(flickrId);
			for(long sameClusterFlickrId : sameClusterIds){
				
				// Skips photos already in the event or already queued, so each added photo appears
				// once even when several candidates share a cluster.
				if(candidateEventPhotos.contains(sameClusterFlickrId) || toAdd.contains(sameClusterFlickrId)){
					continue;
				}

				// A cluster member missing from metadataMap gives null here and the next line
				// throws.
				FlickrImageMetadata metadata = metadataMap.get(sameClusterFlickrId);
				
				//add a photo only if it has been uploaded by a user who has also contributed to the event
				if(users.contains(metadata.getUsername())){
					toAdd.add(sameClusterFlickrId);
				}
			}
		}
		
		// Additions come after the run 1 photos, in HashSet order, which is not stable across
		// runs.
		candidateEventPhotos.addAll(toAdd);
		
		return candidateEventPhotos;
	}
}
