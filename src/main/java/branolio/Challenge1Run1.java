/*
 * Selects candidate soccer photos, groups them into per-day Barcelona and Rome events, and then
 * widens each event with photos from the whole collection. selectCandidateSoccerPhotos filters
 * photos by city and by the tag model. discoverSoccerEvents partitions the survivors by day and
 * city, and expandSoccerEvents turns each event into a photo list through
 * enrichCandidateSoccerPhotosForEvent. The tag model is loaded once in the constructor, and the
 * one city classifier is shared by every step.
 */
package branolio;

import dataset.create.PhotoCopy;

import geo.CityClassifier;
import geo.GeodesicDistanceCalculator;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import model.FlickrDateTimeString;
import model.FlickrEvent;
import model.FlickrImageMetadata;

import util.io.IOUtil;

/**
 * Tag and geo-based run for challenge 1 (soccer events).
 *
 */
public class Challenge1Run1 extends SubmissionCreatorChallenge1 {

	public Challenge1Run1() {		
		// Field initializers run before the constructor body, so soccerTagModel already holds an
		// empty set here; each string read from the model file becomes one entry, and duplicates
		// collapse in the set.
		soccerTagModel.addAll(IOUtil.readFileToStringList(SOCCER_TAG_MODEL_FILE));
	}
		
	protected final boolean useDescription = true;
	
	protected static final String SOCCER_TAG_MODEL_FILE = Config.MEVAL_RESOURCE_DIR+"soccer_tag_models"+File.separator+"run1_challenge1_v2.txt";
	protected CityClassifier cityClassifier = new CityClassifier();
	
	// data structures 
	protected Set<String> soccerTagModel = new HashSet<String>();
	
	@Override
	protected List<Long>  selectCandidateSoccerPhotos(Map<Long,FlickrImageMetadata> imageMetadataMap) {
		
		// initialize return data structures
		List<Long> candidateSoccerPhotos = new ArrayList<Long>();

		// Result order follows the map's iteration order; a photo is kept only when it is outside
		// the excluded cities and CommonFunctions judges it soccer-related by the tag model, with
		// descriptions considered because useDescription is true.
		for (Map.Entry<Long, FlickrImageMetadata> flickrEntry : imageMetadataMap.entrySet()) {
			if (!belongsToDifferentCity(flickrEntry.getValue(), cityClassifier)) {
				if (CommonFunctions.isRelatedToSoccerEvent(flickrEntry.getValue(), soccerTagModel, useDescription))
					candidateSoccerPhotos.add(flickrEntry.getKey());
			}
		}
		
		return candidateSoccerPhotos;
	}
	
	protected static boolean belongsToDifferentCity(FlickrImageMetadata metadata, CityClassifier cityClassifier) {

		// Only Amsterdam, London and Paris count as different; any other city, and a null result,
		// returns false, so a photo without a detected city stays a candidate.
		PhotoCopy.MediaevalCity city = cityClassifier.detectCity(metadata);
		if (PhotoCopy.MediaevalCity.Amsterdam.equals(city) || PhotoCopy.MediaevalCity.London.equals(city) || PhotoCopy.MediaevalCity.Paris.equals(city))
			return (true);
		
		return(false);
	}
	
	@Override
	protected List<FlickrEvent> discoverSoccerEvents(List<Long> candidateSoccerPhotos, Map<Long, FlickrImageMetadata> imageMetadataMap) {
		
		List<FlickrEvent> events = new ArrayList<FlickrEvent>();
		
		// 1. discover all days that-at least one photo- was taken
		Set<Integer> differentEventDays = new HashSet<Integer>();
		// Only photos with metadata that pass verifyFlickrPhotoDate contribute a day number.
		for ( long flickrId : candidateSoccerPhotos ) {
			FlickrImageMetadata metadata = imageMetadataMap.get(flickrId);
			if (metadata != null) {	
				FlickrDateTimeString timeTaken = metadata.getTimeString();				
				if (CommonFunctions.verifyFlickrPhotoDate(flickrId, timeTaken))
					differentEventDays.add(timeTaken.getDay());					
			}
		}
		
		// 2. create one soccer event for every different day
		for (int day : differentEventDays) {
			List<Long> sameDayPhotos = new ArrayList<Long>();			
			// Every candidate is rescanned for each day, and only the day number is compared in
			// this pass.
			for (long flickrId : candidateSoccerPhotos ) {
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
			List<Long> romeEvent = new ArrayList<Long>();			
			for (long flickrId : sameDayPhotos) {
				FlickrImageMetadata metadata = imageMetadataMap.get(flickrId);
				if (metadata != null) {	
					// Photos of any city other than Barcelona or Rome are dropped, so one day
					// yields at most two events; for example, five photos on one day, two in
					// Barcelona, one in Rome and two with another city, give events of two and one
					// photo.
					PhotoCopy.MediaevalCity city = cityClassifier.detectCity(metadata);
					if (PhotoCopy.MediaevalCity.Barcelona.equals(city))
						barcelonaEvent.add(flickrId);
					if (PhotoCopy.MediaevalCity.Rome.equals(city))
						romeEvent.add(flickrId);
				}
			}
			// 4. generate the corresponding events
			if (barcelonaEvent.size() > 0) {				
				FlickrEvent event = new FlickrEvent();
				event.addPhotos(barcelonaEvent);
				events.add(event);
			}
			if (romeEvent.size() > 0) {				
				FlickrEvent event = new FlickrEvent();
				event.addPhotos(romeEvent);
				events.add(event);
			}			
		}
		
		return events ;
	}
	
	@Override
	protected List<List<Long>> expandSoccerEvents(Map<Long, FlickrImageMetadata> imageMetadataMap, List<FlickrEvent> events) {
				
		// Results line up with events by index, one photo list per event.
		List<List<Long>> results = new ArrayList<List<Long>>(events.size());
		for (FlickrEvent event : events) {
			List<Long> photos = enrichCandidateSoccerPhotosForEvent(imageMetadataMap, event);
			results.add(photos);
		}
		return results;
	}
	
	protected List<Long> enrichCandidateSoccerPhotosForEvent(Map<Long, FlickrImageMetadata> metadataMap, FlickrEvent event) {
		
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
		// find the day of the event
		int dayOfEvent = metadataMap.get(event.getPhotos().get(0)).getTimeString().getDay();
		
		// iterate over the entire collection 
		for (Map.Entry<Long, FlickrImageMetadata> flickrEntry : metadataMap.entrySet()) {
			// 1. collect all photos taken on the same day
			if (flickrEntry.getValue().getTimeString().getDay() == dayOfEvent) {
				// 2. add all photos taken by an event photographer
				if (usernames.contains(flickrEntry.getValue().getUsername())) {
					// contains on a list is a linear search; it keeps the result free of
					// duplicates at a cost that grows with the list.
					if (!candidateEventPhotos.contains(flickrEntry.getKey()))
						candidateEventPhotos.add(flickrEntry.getKey());
				}
				// 3. add all photos taken geographically near to the event	
				if (event.getLocation() != null && flickrEntry.getValue().getGeo() != null) {
					// Photos closer than 200, in the units distVincenty returns, join the event;
					// both rules only see photos from the day of the event's first photo, so the
					// event must be non-empty and that photo must have metadata.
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
