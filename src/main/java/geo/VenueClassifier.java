package geo;

import branolio.Config;

import dataset.create.PhotoCopy;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import model.FlickrImageMetadata;

import tag.FlickrPhotoTagExtractor;

/**
 * Detect the venue in which the capture of a photo takes place.
 * Note: venues have 1-to-1 correspondence to cities.
 *
 */
public class VenueClassifier {
	
	public static enum MediaevalVenue {
		PARADISO,
		PARC_DEL_FORUM
	}
	
	protected Map<MediaevalVenue, PlaceModel> venueMap;
	
	protected CityClassifier cityClassifier;
	
	public VenueClassifier(CityClassifier cityClassifier) {
		
		this.venueMap = loadMediaEvalVenueModels();
		this.cityClassifier = cityClassifier;
	}
	
	/**
	 * Uses the photo's location when available, otherwise its tags.
	 */
	public MediaevalVenue detectVenue(FlickrImageMetadata photo) {
		
		if(photo.getGeo() != null) {
			return selectClosestPlace(photo, venueMap);
		}
		
		return selectBestTagMatch(photo, venueMap);
	}
		
	/**
	 * Select the venue with the maximum number of matching tags 
	 */
	public MediaevalVenue selectBestTagMatch(FlickrImageMetadata photoMetadata, Map<MediaevalVenue, PlaceModel> venueMap) {
			
		int maxMatchingTags = 0;
		MediaevalVenue matchingVenue = null, maxMatchingVenue = null;
		// City detection may return null, and then only a title match on the first tag can set the
		// candidate venue.
		PhotoCopy.MediaevalCity city = cityClassifier.detectCity(photoMetadata);
		
		for(Map.Entry<MediaevalVenue, PlaceModel> venueEntry: venueMap.entrySet()) {
			
			int numberOfMatchingTags = 0;
			Set<String> photoTags = new HashSet<String>(FlickrPhotoTagExtractor.getTagsTitle(photoMetadata));			 
			String[] modelTags = venueEntry.getValue().getTagModel().getTags();
			
			/* if the city matches with the venue or the venue is in the photo title 
			 * it could raise matching with that venue 
			 */
			if(venueEntry.getValue().getCity().equals(city) || photoTags.contains(modelTags[0])) {
				// If more than one venue qualifies, the last one in HashMap iteration order wins.
				matchingVenue = venueEntry.getKey();
			}
			
			for(int x = 1; x < modelTags.length; x++) {
				if(photoTags.contains(modelTags[x])) {
					numberOfMatchingTags++;
				}
			}
			
			if(numberOfMatchingTags > maxMatchingTags) {
				maxMatchingTags = numberOfMatchingTags;
				maxMatchingVenue = venueEntry.getKey();
			}
		}
		
		// A qualified candidate needs one scored tag, even if that tag belongs to another venue.
		// Without a candidate, the best venue needs at least three tags.
		if(maxMatchingTags >= MIN_MATCHING_TAG_THRESHOLD && matchingVenue != null)  {
			return matchingVenue;
		}
		else if(maxMatchingTags > MIN_ONLY_MATCHING_TAG_THRESHOLD) {
			return maxMatchingVenue;
		}
		else {
			return null;
		}
	}
	
	/**
	 * Select the closest candidate place based on geodesic distance
	 */
	public MediaevalVenue selectClosestPlace(FlickrImageMetadata photoMetadata, Map<MediaevalVenue, PlaceModel> venueMap) {
		
		double minDistance = Double.MAX_VALUE;
		MediaevalVenue closestVenue = null;		

		for(Map.Entry<MediaevalVenue, PlaceModel> venueEntry: venueMap.entrySet()) {
			
			double distance = GeodesicDistanceCalculator.distVincenty(photoMetadata.getGeo(), 
																	  venueEntry.getValue().getGeoModel().getCenter());
			if(distance < minDistance) {
				minDistance = distance;
				closestVenue = venueEntry.getKey();
			}
		}
		
		// The distance is compared to 500 in the units distVincenty returns, and any photo farther
		// than that from every venue gets no venue.
		if(minDistance > MIN_DISTANCE) {
			return null;
		}
		else {
			return closestVenue;
		}		
	}
	
	public static Map<MediaevalVenue, PlaceModel> loadMediaEvalVenueModels() {
		
		Map<MediaevalVenue, PlaceModel> venueMap = new HashMap<MediaevalVenue, PlaceModel>();
		
		String paradiso = "paradiso";
		venueMap.put(MediaevalVenue.PARADISO, 
				     new PlaceModel(paradiso, PhotoCopy.MediaevalCity.Amsterdam, 
				    	  	      new PlaceModel.PlaceGeoModel(new Geo(4.883889, 52.362222)),
				    	  	      PlaceModel.PlaceTagModel.fromFile(VENUE_TAG_MODELS_ROOT + paradiso + ".txt")));
		
		String parcdelforum = "parcdelforum";
		venueMap.put(MediaevalVenue.PARC_DEL_FORUM, 
			     	 new PlaceModel(parcdelforum, PhotoCopy.MediaevalCity.Barcelona, 
				     	  	       new PlaceModel.PlaceGeoModel(new Geo(2.22074, 41.411417)),
				     	  	       PlaceModel.PlaceTagModel.fromFile(VENUE_TAG_MODELS_ROOT + parcdelforum + ".txt")));
		
		return venueMap;
	}
	
	/**
	 * This is declared after its use, but static initialisers run before loadMediaEvalVenueModels
	 * is called, so the value is already set.
	 */
	private static final String VENUE_TAG_MODELS_ROOT = Config.MEVAL_RESOURCE_DIR + "venue_tag_models" + File.separator;
	
	private static final int MIN_MATCHING_TAG_THRESHOLD = 1;
	
	private static final int MIN_ONLY_MATCHING_TAG_THRESHOLD = 2;
	
	/**
	 * Minimum distance between venue and photo, beyond which a venue is not considered photo's more likely venue
	 */
	private static final int MIN_DISTANCE = 500;
}
