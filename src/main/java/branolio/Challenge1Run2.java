/*
 * Extends the first soccer run with tag-based clustering: clusters are built over the whole
 * collection on each expansion call, and each event's enriched list then grows with same-cluster
 * photos by its photographers. Run3 and Run4 reuse this enrichment after other clusterings,
 * sharing the clusterer field.
 */
package branolio;

import clust.FlickrClustering;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import model.FlickrEvent;
import model.FlickrImageMetadata;

public class Challenge1Run2 extends Challenge1Run1  {

	protected FlickrClustering clusterer = new FlickrClustering();
	
	@Override
	protected List<List<Long>> expandSoccerEvents(Map<Long, FlickrImageMetadata> imageMetadataMap, List<FlickrEvent> events) {
		
		List<List<Long>> results = new ArrayList<List<Long>>(events.size());
		
		// perform text-based clustering
		clusterer.performTagBasedClustering(imageMetadataMap);
		
		for (FlickrEvent event : events) {
			List<Long> photos = enrichCandidateSoccerPhotosForEvent(imageMetadataMap, event);
			results.add(photos);
		}
		return results;
	}
	
	@Override
	protected List<Long> enrichCandidateSoccerPhotosForEvent(Map<Long, FlickrImageMetadata> metadataMap, FlickrEvent event) {
		
		Set<Long> toAdd = new HashSet<Long>();
		
		// Starts from the day, photographer and proximity expansion, and needs clustering already
		// run; photographers of every photo in this list, added ones included, form the filter
		// below.
		List<Long> candidateEventPhotos = super.enrichCandidateSoccerPhotosForEvent(metadataMap, event);
		
		Set<String> users = new HashSet<String>();
		for (long flickrId : candidateEventPhotos)
			users.add(metadataMap.get(flickrId).getUsername());
		
		for (long flickrId : candidateEventPhotos) {
			
			List<Long> sameClusterIds = clusterer.getSameClusterPhotos(flickrId);
			for (long sameClusterFlickrId : sameClusterIds) {
				
				if (!candidateEventPhotos.contains(sameClusterFlickrId) && !toAdd.contains(sameClusterFlickrId)) {
					FlickrImageMetadata metadata = metadataMap.get(sameClusterFlickrId);
					
					// keep only photos of the event photographers
					if (!users.contains(metadata.getUsername()))
						continue;
					
					toAdd.add(sameClusterFlickrId);
				}
			}
		}
		
		// Additions go into a set and are appended after the loop, because appending while
		// iterating candidateEventPhotos would throw ConcurrentModificationException.
		candidateEventPhotos.addAll(toAdd);
		return candidateEventPhotos;
	}
}
