/*
 * Bundles what a classifier needs for one place: its city, an optional name, a geo model holding a
 * centre point, and a tag model holding a list of tags. Tag models are read from and written to
 * files with one tag per line through IOUtil, and the classifiers compare them against a photo's
 * tags.
 */
package geo;

import dataset.create.PhotoCopy;

import java.util.Arrays;
import java.util.List;

import util.io.IOUtil;

/**
 * Represents a spatial place by co-ordinates and data
 */
public class PlaceModel {

	protected String name;
	
	protected PhotoCopy.MediaevalCity city;
	
	protected PlaceGeoModel geoModel;
	
	protected PlaceTagModel tagModel;
	
	/**
	 * The name is set after delegating, because the three-argument constructor leaves it null;
	 * getName then falls back to the city name.
	 */
	public PlaceModel(String name, PhotoCopy.MediaevalCity city, PlaceGeoModel geoModel, PlaceTagModel tagModel) {
				
		this(city, geoModel, tagModel);
		this.name = name;
	}
	
	public PlaceModel(PhotoCopy.MediaevalCity city, PlaceGeoModel geoModel, PlaceTagModel tagModel) {
		
		this.city = city;
		this.geoModel = geoModel;
		this.tagModel = tagModel;
	}
	
	/**
	 * Falls back to the city name when no name was given.
	 */
	public String getName() {
		
		if(name == null) {
			return this.city.name();
		}
		else 
			return this.name;
	}
	
	public PhotoCopy.MediaevalCity getCity() {
		
		return this.city;
	}
	
	public PlaceGeoModel getGeoModel() {
		
		return this.geoModel;
	}
	
	public PlaceTagModel getTagModel() {
		
		return this.tagModel;
	}
	
	public static class PlaceGeoModel {
	
		/**
		 * Center point of place
		 */
		protected Geo center;
		
		public PlaceGeoModel(Geo center) {
			
			this.center = center;
		}
		
		public Geo getCenter() {
			
			return this.center;
		}
	}
	
	public static class PlaceTagModel {
	
		protected String[] cityTags;
		
		public PlaceTagModel(List<String> cityTags) {
			
			// The list is copied into a new array, so later changes to the list do not alter the
			// model.
			this.cityTags = new String[cityTags.size()];
			for(int i = 0; i < cityTags.size(); i++) {
				this.cityTags[i] = cityTags.get(i);
			}
		}
		
		public String[] getTags() {
			
			// The internal array itself is returned, so a caller that edits it changes the model's
			// tags.
			return this.cityTags;
		}
		
		/**
		 * Reads one tag per line.
		 */
		public static PlaceTagModel fromFile(String cityModelFile) {
			
			List<String> tags = IOUtil.readFileToStringList(cityModelFile);
			
			return new PlaceTagModel(tags);
		}
		
		public void toCityModelFile(String cityModelFile) {
			
			// Writes the tags in array order, which is the format fromFile reads back.
			IOUtil.writeStringCollectionToFile(Arrays.asList(this.cityTags), cityModelFile);
		}
	}
}
