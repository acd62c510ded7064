/*
 * Assigns a photo to one of five MediaEval cities. The default constructor builds models from
 * Place's fixed city positions and per-city tag files under the Config resource directory.
 * detectCity chooses the nearest city centre by Vincenty distance when the photo has geo data.
 * Otherwise it picks the city whose tag model shares the most tags with the photo.
 */
package geo;

import branolio.Config;

import dataset.create.PhotoCopy;

import java.util.HashSet;
import java.util.Set;

import model.FlickrImageMetadata;

import tag.FlickrPhotoTagExtractor;

/**
 * Detect the city in which the capture of a photo takes place.
 *
 */
public class CityClassifier {
	
	protected PlaceModel[] cityModels;
		
	public CityClassifier() {
		
		this.cityModels = loadMediaEvalCityModels();
	}
	
	public CityClassifier(PlaceModel[] cityModels) {
		
		this.cityModels = cityModels;
	}
	
	/**
	 * Uses the photo's location when available, otherwise its tags.
	 */
	public PhotoCopy.MediaevalCity detectCity(FlickrImageMetadata photo) {
		
		if(photo.getGeo() != null) {
			return selectClosestPlace(photo, cityModels);
		}
		else {
			return selectBestTagMatch(photo, cityModels);
		}
	}
	
	/**
	 * Select the city with the maximum number of matching tags 
	 */
	public PhotoCopy.MediaevalCity selectBestTagMatch(FlickrImageMetadata photoMetadata, PlaceModel[] cityModels) {
			
		// Starting at 0 with a strict greater-than means null is returned when no model tag
		// matches, and a tie keeps the city earlier in the array.
		int maxMatchingTags = 0;
		PhotoCopy.MediaevalCity matchingCity = null;
		for(int i = 0; i < cityModels.length; i++) {
			
			int numberOfMatchingTags = 0;
			// The tags come from FlickrPhotoTagExtractor.getTagsTitle and are put in a set, so a
			// word repeated in the photo counts once, while a tag repeated in the model file
			// counts each time.
			Set<String> photoTags = new HashSet<String>(FlickrPhotoTagExtractor.getTagsTitle(photoMetadata));
			 
			String[] modelTags = cityModels[i].getTagModel().getTags();
			
			for(int x = 0; x < modelTags.length; x++) {
				if(photoTags.contains(modelTags[x])) {
					numberOfMatchingTags++;
				}
			}
						
			if(numberOfMatchingTags > maxMatchingTags) {
				maxMatchingTags = numberOfMatchingTags;
				matchingCity = cityModels[i].getCity();
			}
		}
			
		return matchingCity;
	}
	
	/**
	 * Select the closest candidate place based on geodesic distance
	 */
	public PhotoCopy.MediaevalCity selectClosestPlace(FlickrImageMetadata photoMetadata, PlaceModel[] cityModels) {
		
		// Any finite distance beats the starting value, so null is returned only for an empty
		// model array or when no distance falls below Double.MAX_VALUE.
		double minDistance = Double.MAX_VALUE;
		PhotoCopy.MediaevalCity closestCity = null;
		for(int i = 0; i < cityModels.length; i++) {
			
			double distance = GeodesicDistanceCalculator.distVincenty(photoMetadata.getGeo(), 
																	  cityModels[i].getGeoModel().getCenter());
			if(distance < minDistance) {
				
				minDistance = distance;
				closestCity = cityModels[i].getCity();
			}
		}
		
		return closestCity;
	}
	
	public static PlaceModel[] loadMediaEvalCityModels() {
		
		String tagModelRoot = Config.MEVAL_RESOURCE_DIR + "city_tag_models/";
		
		// The order Amsterdam, Barcelona, London, Paris, Rome decides which city wins a tag-count
		// tie in selectBestTagMatch.
		PlaceModel[] cityModels = new PlaceModel[5];
		cityModels[0] = generateCityModel(PhotoCopy.MediaevalCity.Amsterdam, tagModelRoot);
		cityModels[1] = generateCityModel(PhotoCopy.MediaevalCity.Barcelona, tagModelRoot);
		cityModels[2] = generateCityModel(PhotoCopy.MediaevalCity.London, tagModelRoot);
		cityModels[3] = generateCityModel(PhotoCopy.MediaevalCity.Paris, tagModelRoot);
		cityModels[4] = generateCityModel(PhotoCopy.MediaevalCity.Rome, tagModelRoot);
		
		return cityModels;
	}
	
	public static PlaceModel generateCityModel(PhotoCopy.MediaevalCity mediaevalCity, String tagModelRoot) {
		
		// The centre comes from Place's fixed city positions. The tag file is the root plus the
		// city's string form plus .txt, read one tag per line.
		return new PlaceModel(mediaevalCity,
							  new PlaceModel.PlaceGeoModel(Place.getMediaevalPlace(mediaevalCity).getPosition()),
							  PlaceModel.PlaceTagModel.fromFile(tagModelRoot + mediaevalCity + ".txt"));
	}
}
