/*
 * Builds venue events: photos with a detected venue outside the excluded cities become candidates,
 * candidates are grouped into Barcelona and Amsterdam events, and each event is widened with
 * photos from the whole collection over its span of days. discoverVenueEvents groups candidates by
 * single day. discoverVenueEvents2 splits each photographer's photos into time fragments and
 * merges fragments across users. The city classifier instance is shared with the venue classifier
 * and with the grouping steps.
 */
package branolio;

import dataset.create.PhotoCopy;

import geo.CityClassifier;
import geo.GeodesicDistanceCalculator;
import geo.VenueClassifier;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import model.FlickrDateTimeString;
import model.FlickrEvent;
import model.FlickrImageMetadata;

/**
 * Run 1 for challenge 2: expands initial set of candidate photos. 
 */
public class Challenge2Run1 extends SubmissionCreatorChallenge2 {
	
	/**
	 * Just an encapsulation of flickrId and date to rank away from Bean functionalities.
	 */
	public static class TimeRankedPhoto implements Comparable<TimeRankedPhoto> {
		
		protected long flickrId;
		protected FlickrDateTimeString date;
		
		public TimeRankedPhoto(long flickrId, FlickrDateTimeString date) {
			super();
			this.flickrId = flickrId;
			this.date = date;
		}

		public long getFlickrId() {
			return flickrId;
		}

		public FlickrDateTimeString getDate() {
			return date;
		}

		/**
		 * Ordering follows FlickrDateTimeString's own comparison, so Collections.sort puts a
		 * user's photos in taken order, and equal dates keep their relative order because that
		 * sort is stable.
		 */
		@Override
		public int compareTo(TimeRankedPhoto o) {			
			return getDate().compareTo(o.getDate());
		}
		
	}
	
	protected CityClassifier cityClassifier = new CityClassifier();
	/**
	 * The venue classifier receives this same city classifier instance.
	 */
	protected VenueClassifier venueClassifier = new VenueClassifier(cityClassifier);
	
	protected final boolean useTimeFilter = false;

	@Override
	protected List<Long> selectCandidateVenuePhotos(Map<Long,FlickrImageMetadata> imageMetadataMap) {
		
		// initialize return data structures
		List<Long> candidateVenuePhotos = new ArrayList<Long>();

		// A photo is kept when it is outside the excluded cities and detectVenue returns a venue;
		// order follows map iteration.
		for (Map.Entry<Long, FlickrImageMetadata> flickrEntry : imageMetadataMap.entrySet()) {
			if (!belongsToDifferentCity(flickrEntry.getValue(), cityClassifier)) {
				if (venueClassifier.detectVenue(flickrEntry.getValue()) != null)
					candidateVenuePhotos.add(flickrEntry.getKey());
			}
		}
		
		return candidateVenuePhotos;
	}
	
	protected static boolean belongsToDifferentCity(FlickrImageMetadata metadata, CityClassifier cityClassifier) {

		// Here Rome, London and Paris are excluded; Barcelona, Amsterdam, any other city and a
		// null result all return false.
		PhotoCopy.MediaevalCity city = cityClassifier.detectCity(metadata);
		if (PhotoCopy.MediaevalCity.Rome.equals(city) || PhotoCopy.MediaevalCity.London.equals(city) || PhotoCopy.MediaevalCity.Paris.equals(city))
			return (true);
		
		return(false);
	}
	
	@Override
	/**
	 * Creates the initial event collection, by partitioning the candidate photos according to day
	 * and city.
	 */
	protected List<FlickrEvent> discoverVenueEvents(List<Long>  candidateEventPhotos, Map<Long, FlickrImageMetadata> imageMetadataMap) {

		List<FlickrEvent> events = new ArrayList<FlickrEvent>();
		
		// 1. discover all days that-at least one photo- was taken
		Set<Integer> differentEventDays = new HashSet<Integer>();
		// Only photos with metadata that pass verifyFlickrPhotoDate contribute a day number.
		for ( long flickrId : candidateEventPhotos ) {
			FlickrImageMetadata metadata = imageMetadataMap.get(flickrId);
			if (metadata != null) {	
				FlickrDateTimeString timeTaken = metadata.getTimeString();	
				if (CommonFunctions.verifyFlickrPhotoDate(flickrId, timeTaken))
					differentEventDays.add(timeTaken.getDay());					
			}
		}
		
		// 2. create one event for every different day
		for (int day : differentEventDays) {
			List<Long> sameDayPhotos = new ArrayList<Long>();			
			for (long flickrId : candidateEventPhotos ) {
				FlickrImageMetadata metadata = imageMetadataMap.get(flickrId);
				if (metadata != null) {	
					FlickrDateTimeString timeTaken = metadata.getTimeString();
					if (timeTaken.getDay() == day) {
						sameDayPhotos.add(flickrId);
					}
				}
			}		
			// 3. parse different city events
			List<Long> barcelonaEvent = new ArrayList<Long>();
			List<Long> amsterdamEvent = new ArrayList<Long>();			
			for (long flickrId : sameDayPhotos) {
				FlickrImageMetadata metadata = imageMetadataMap.get(flickrId);
				if (metadata != null) {	
					// Only Barcelona and Amsterdam photos form events, so each day yields at most
					// two.
					PhotoCopy.MediaevalCity city = cityClassifier.detectCity(metadata);
					if (PhotoCopy.MediaevalCity.Barcelona.equals(city))
						barcelonaEvent.add(flickrId);
					if (PhotoCopy.MediaevalCity.Amsterdam.equals(city))
						amsterdamEvent.add(flickrId);
				}
			}
			// 4. generate the corresponding events
			if (barcelonaEvent.size() > 0) {				
				FlickrEvent event = new FlickrEvent();
				event.addPhotos(barcelonaEvent);
				events.add(event);
			}
			if (amsterdamEvent.size() > 0) {				
				FlickrEvent event = new FlickrEvent();
				event.addPhotos(amsterdamEvent);
				events.add(event);
			}			
		}
		return events ;
	}
	
	/**
	 * Creates the initial event collection, by partitioning the candidate photos according to username,
	 * time and city.
	 */
	protected List<FlickrEvent> discoverVenueEvents2(List<Long>  candidateEventPhotos, Map<Long, FlickrImageMetadata> imageMetadataMap) {
		
		List<FlickrEvent> events = new ArrayList<FlickrEvent>();
		// 1. discover how many different users participate
		Map<String,Set<Long>> users = new HashMap<String, Set<Long>>();
		// Every candidate must have metadata, since its username is read without a null check;
		// each user maps to the set of their photo ids.
		for ( long flickrId : candidateEventPhotos ) {
			FlickrImageMetadata metadata = imageMetadataMap.get(flickrId);	
			Set<Long> photos = users.get(metadata.getUsername());
			if (photos == null) {
				photos = new HashSet<Long>();
				users.put(metadata.getUsername(), photos );
			}
			photos.add(flickrId);
		}
		
		// 2. for every user, split his days into sequences / fragmented events
		List<List<TimeRankedPhoto>> fragmentedEvents = new ArrayList<List<TimeRankedPhoto>>();
		for (String user : users.keySet()) {			
			Set<Long> photos = users.get(user);
			List<TimeRankedPhoto> timeRankedPhotos = new ArrayList<TimeRankedPhoto>(photos.size());
			for (Long photoId : photos) {
				FlickrImageMetadata metadata = imageMetadataMap.get(photoId);	
				timeRankedPhotos.add(new TimeRankedPhoto(photoId, metadata.getTimeString() ));
			}
			
			// 3. Split user's photos into fragments at gaps of more than one day or more than twelve hours
			if (timeRankedPhotos.size() > 1) {
				Collections.sort(timeRankedPhotos);
				List<Integer> splits = new ArrayList<Integer>();
				splits.add(0);				
				for (int i=1;i<timeRankedPhotos.size();i++) {
					// Day numbers alone decide gaps above one day; otherwise hours are folded in:
					// day 5 at 20h then day 6 at 3h gives 24+3-20=7 and stays together, while day
					// 5 at 8h then day 6 at 22h gives 38 and splits.
					int dayDiff = timeRankedPhotos.get(i).getDate().getDay() - timeRankedPhotos.get(i-1).getDate().getDay();
					if (dayDiff > 1) {
						splits.add(i);
					}
					else {
						int hourDiff = (24*dayDiff) + timeRankedPhotos.get(i).getDate().getHours() - timeRankedPhotos.get(i-1).getDate().getHours();
						if (hourDiff > 12)
							splits.add(i);	
					}
				}				
				// The closing index makes each consecutive pair of splits bound one fragment;
				// subList returns views of the sorted list, which is not changed afterwards.
				splits.add(timeRankedPhotos.size());
				for (int i=1;i<splits.size();i++) {
					fragmentedEvents.add(timeRankedPhotos.subList(splits.get(i-1), splits.get(i)));
				}
			}
			else {
				// A user with a single photo becomes a one-photo fragment.
				fragmentedEvents.add(new ArrayList<TimeRankedPhoto>(timeRankedPhotos));
			}
		}
		
		// 4. restore events by merging fragments with overlapping time interval
		boolean[] added = new boolean[fragmentedEvents.size()];
		Arrays.fill(added, false);	
		for (int i=0;i<fragmentedEvents.size();i++) {
			if (!added[i]) {
				
				// place event i in the candidate list
				List<Long> samePeriodPhotos = new ArrayList<Long>();
				for (TimeRankedPhoto photo : fragmentedEvents.get(i))
					samePeriodPhotos.add( photo.getFlickrId());
				added[i] = true;
				
				// start and end stay those of fragment i, so a fragment overlapping only an
				// absorbed fragment is not pulled in through it; fragments follow HashMap
				// iteration order over users, so grouping can vary with that order. The last
				// fragment has no later ones to check.
				if (i<fragmentedEvents.size()-1) {
					// find start and end of event
					FlickrDateTimeString start = fragmentedEvents.get(i).get(0).getDate();
					FlickrDateTimeString end = fragmentedEvents.get(i).get(fragmentedEvents.get(i).size()-1).getDate();				
					
					for (int j=i+1;j<fragmentedEvents.size();j++) {
						// not processed yet
						if (!added[j]) {
							// merge overlapping fragments
							FlickrDateTimeString otherStart = fragmentedEvents.get(j).get(0).getDate();
							FlickrDateTimeString otherEnd = fragmentedEvents.get(j).get(fragmentedEvents.get(j).size()-1).getDate();
							
							// Example: i spans day 3 from 10h to 18h and j starts on day 3 at 21h;
							// neither interval test holds, but both start on day 3, so j is
							// merged.
							if ( (start.isBefore(otherStart) && otherStart.isBefore(end)) ||
								 (start.isBefore(otherEnd) && otherEnd.isBefore(end) ) ||
								 (start.getDay() == otherStart.getDay()) ||
								 (end.getDay() == otherEnd.getDay()) ) {
								for (TimeRankedPhoto photo : fragmentedEvents.get(j))
									samePeriodPhotos.add( photo.getFlickrId());
								added[j] = true;
							}
						}
					}	
				}
				// parse different city events
				List<Long> barcelonaEvent = new ArrayList<Long>();
				List<Long> amsterdamEvent = new ArrayList<Long>();			
				// Merged photos are split by city, and photos outside Barcelona and Amsterdam are
				// dropped.
				for (long flickrId : samePeriodPhotos) {
					FlickrImageMetadata metadata = imageMetadataMap.get(flickrId);
					if (metadata != null) {	
						PhotoCopy.MediaevalCity city = cityClassifier.detectCity(metadata);
						if (PhotoCopy.MediaevalCity.Barcelona.equals(city))
							barcelonaEvent.add(flickrId);
						if (PhotoCopy.MediaevalCity.Amsterdam.equals(city))
							amsterdamEvent.add(flickrId);
					}
				}
				// generate the corresponding events
				if (barcelonaEvent.size() > 0) {				
					FlickrEvent event = new FlickrEvent();
					event.addPhotos(barcelonaEvent);
					events.add(event);
				}
				if (amsterdamEvent.size() > 0) {				
					FlickrEvent event = new FlickrEvent();
					event.addPhotos(amsterdamEvent);
					events.add(event);
				}			
					
			}
		}
		return events ;
	}

	@Override
	protected List<List<Long>> expandVenueEvents(Map<Long, FlickrImageMetadata> imageMetadataMap, List<FlickrEvent> events) {
				
		// Results line up with events by index, one photo list per event.
		List<List<Long>> results = new ArrayList<List<Long>>(events.size());
		for (FlickrEvent event : events) {
			List<Long> photos = enrichCandidateVenuePhotosForEvent(imageMetadataMap, event);
			results.add(photos);
		}
		return results;
	}

	protected List<Long> enrichCandidateVenuePhotosForEvent(Map<Long, FlickrImageMetadata> metadataMap, FlickrEvent event) {
		
		// Copying lets photos be appended without touching the list the event returned.
		List<Long> candidateEventPhotos = new ArrayList<Long> ( event.getPhotos() );
		// Must come before the scan, which reads getLocation; if the location stays null, only the
		// photographer rule can add photos.
		event.computeLocation(metadataMap);
		event.computeStartEnd(metadataMap);
		
		// find all photographers of the event
		Set<String> usernames = new HashSet<String>();		
		for (long flickrId : event.getPhotos()) {
			FlickrImageMetadata metadata = metadataMap.get(flickrId);
			if (metadata != null)
				usernames.add(metadata.getUsername());
		}
		
		// find the first and last day of the event
		int dayOfEvent = metadataMap.get(event.getPhotos().get(0)).getTimeString().getDay();
		// Every event photo needs metadata, since days are read without null checks; day1 and dayN
		// end as the smallest and largest day, so photos on days 12, 14 and 13 give a scan over
		// days 12 through 14.
		int day1 = dayOfEvent;
		int dayN = dayOfEvent;
		for (int i=0;i<event.getPhotos().size(); i++) {
			int day = metadataMap.get(event.getPhotos().get(i)).getTimeString().getDay();
			if (day < day1)
				day1 = day;
			if (day > dayN)
				dayN = day;			
		}
		
		// iterate over the entire collection 
		for (Map.Entry<Long, FlickrImageMetadata> flickrEntry : metadataMap.entrySet()) {
			// 1. collect all photos taken within the days of the event
			int photoDay = flickrEntry.getValue().getTimeString().getDay();
			// The range is inclusive, so an event spanning several days collects photos from every
			// day in between.
			if ( photoDay >= day1 && photoDay <= dayN) {
				// 2. add all photos taken by an event photographer
				if (usernames.contains(flickrEntry.getValue().getUsername())) {
					// contains on a list is a linear search; it keeps the result free of
					// duplicates at a cost that grows with the list.
					if (!candidateEventPhotos.contains(flickrEntry.getKey()))
						candidateEventPhotos.add(flickrEntry.getKey());
				}
				// 3. add all photos taken geographically near to the event	
				if (event.getLocation() != null && flickrEntry.getValue().getGeo() != null) {
					// Photos closer than 200, in the units distVincenty returns, to the event
					// location join, whoever took them.
					double distance = GeodesicDistanceCalculator.distVincenty(event.getLocation(), flickrEntry.getValue().getGeo());
					if (distance < 200) {
						if (!candidateEventPhotos.contains(flickrEntry.getKey()))
							candidateEventPhotos.add(flickrEntry.getKey());
					}
				}
			}
		}

		return candidateEventPhotos;
	}
}
