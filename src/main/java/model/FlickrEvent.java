/*
 * Collects the ids of Flickr photos that make up one event, along with free-form tags, and derives
 * the event's location and time span from per-photo metadata. Photo ids are kept in a set, so
 * adding an id twice keeps one copy, while tags go into a list that keeps order and duplicates.
 * computeLocation and computeStartEnd each walk the id set and look every id up in a metadata map
 * passed in by the caller, so they only reflect photos added before the call.
 */
package model;

import geo.Geo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FlickrEvent {                                       
    
    /**
     * Sentinels for the scan in computeStartEnd: the running minimum starts far in the future and
     * the running maximum far in the past, so the first photo's time replaces both. If no photo id
     * is found in the map, start and end keep these two values.
     */
    protected static final String MIN_DATE_STRING_INIT = "2100-12-30 23:59:50.0";
    protected static final String MAX_DATE_STRING_INIT = "1900-01-01 00:00:00.0";
    
    protected Set<Long> flickrIds;
    protected Geo location;
    protected FlickrDateTimeString start;
    protected FlickrDateTimeString end;
    protected List<String> tags;
    
    public FlickrEvent() {
        this.flickrIds = new HashSet<Long>();
        this.tags = new ArrayList<String>();
    }
    
    public void addPhoto(long flickrId) {
        this.flickrIds.add(flickrId);
    }
    
    public void addPhotos(List<Long> photos) {
        this.flickrIds.addAll(photos);
    }

    public List<Long> getPhotos() {
        // Returns a new list on each call; its order follows HashSet iteration, not the order in
        // which photos were added.
        return new ArrayList<Long>(this.flickrIds);
    }

    public Geo getLocation() {
        return this.location;
    }
    
    public FlickrDateTimeString getStart() {
        return this.start;
    }

    public void setStart(FlickrDateTimeString date) {
        this.start = date;
    }

    public FlickrDateTimeString getEnd() {
        return this.end;
    }

    public void setEnd(FlickrDateTimeString date) {
        this.end = date;
    }    

    public void addTag(String tag) {
        this.tags.add(tag);
    }    
    
    public void addTags(List<String> tags) {
        this.tags.addAll(tags);
    }

    public List<String> getTags() {
        // Returns the backing list itself, so edits by a caller change this event's tags.
        return this.tags;
    }
    
    /**
     * Sets the location of this Flickr event state variables. The location is 
     * computed from the locations of the Flickr photos set.
	 * @param metadataMap
	 */
	public void computeLocation(Map<Long, FlickrImageMetadata> metadataMap) {
		
		//Compute the cluster's location...
		int countGeo = 0;
		double sumLat = 0.0d;
		double sumLon = 0.0d;
		// Photos missing from the map or lacking a geo are skipped, and the sums are plain
		// averages, e.g. latitudes 10 and 20 give 15. When none qualify, location keeps its
		// earlier value, which is null if it was never set.
		for (long flickrId : this.flickrIds) {
			FlickrImageMetadata metadata = metadataMap.get(flickrId);
			if (metadata != null && metadata.getGeo() != null) {
				sumLat = sumLat + metadata.getGeo().getLatitude();
				sumLon = sumLon + metadata.getGeo().getLongitude();
				countGeo = countGeo + 1;
			}
		}
		if (countGeo > 0) {
			// Geo takes longitude before latitude here.
			this.location = new Geo(sumLon / countGeo, sumLat / countGeo);
		}
	}
    
    /**
     * Set the start and end times of this Flickr event. They are computed 
     * from the timestamps of the photos in the cluster
	 * @param metadataMap
	 */
	public void computeStartEnd(Map<Long, FlickrImageMetadata> metadataMap) {
		
		FlickrDateTimeString minDate = new FlickrDateTimeString(MIN_DATE_STRING_INIT);
		FlickrDateTimeString maxDate = new FlickrDateTimeString(MAX_DATE_STRING_INIT);
		for (long flickrId : this.flickrIds) {
			FlickrImageMetadata metadata = metadataMap.get(flickrId);
			if (metadata != null) {
				if (metadata.getTimeString().isBefore(minDate)) {
					minDate = metadata.getTimeString();
				}
				if (maxDate.isBefore(metadata.getTimeString())) {
					maxDate = metadata.getTimeString();
				}
			}
		}
		this.start = minDate;
		this.end = maxDate;
	}
}
