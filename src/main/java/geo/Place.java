/*
 * Pairs a MediaEval city with a fixed position. getMediaevalPlace finds a city's entry by index in
 * the array from getMediaevalCities, and CityClassifier uses that position as the city centre.
 */
package geo;

import dataset.create.PhotoCopy;

/**
 * Represents a spatial place by co-ordinates and data
 */
public class Place {
	
	protected PhotoCopy.MediaevalCity city;
	
	protected Geo geo;
	
	public Place(PhotoCopy.MediaevalCity city, Geo location) {
		
		this.city = city;
		this.geo = location;
	}
	
	public PhotoCopy.MediaevalCity getCity() {
		
		return this.city;
	}
	
	public Geo getPosition() {
		
		return geo;
	}
	
	public static Place getMediaevalPlace(PhotoCopy.MediaevalCity city) {
		
		// Each call builds a fresh five-element array, and the index used must match the order in
		// getMediaevalCities. A null or unlisted city falls through to null because equals is
		// called on the constant.
		if(PhotoCopy.MediaevalCity.Amsterdam.equals(city)) {
			return getMediaevalCities()[0];
		}
		else if(PhotoCopy.MediaevalCity.Barcelona.equals(city)) {
			return getMediaevalCities()[1];
		}
		else if(PhotoCopy.MediaevalCity.London.equals(city)) {
			return getMediaevalCities()[2];
		}
		else if(PhotoCopy.MediaevalCity.Paris.equals(city)) {
			return getMediaevalCities()[3];
		}
		else if(PhotoCopy.MediaevalCity.Rome.equals(city)) {
			return getMediaevalCities()[4];
		}
		else {
			return null;
		}		
	}
	
	/**
	 * Hard-coded most likely locations for each city
	 */
	public static Place[] getMediaevalCities() {
		
		// The array order must stay in step with the indexes hard-coded in getMediaevalPlace.
		Place[] mediaevalCities = new Place[5];
		mediaevalCities[0] = new Place(PhotoCopy.MediaevalCity.Amsterdam, new Geo(4.892222, 52.373056));
		mediaevalCities[1] = new Place(PhotoCopy.MediaevalCity.Barcelona, new Geo(2.183333, 41.383333));
		mediaevalCities[2] = new Place(PhotoCopy.MediaevalCity.London, new Geo(-0.1275, 51.507222));
		mediaevalCities[3] = new Place(PhotoCopy.MediaevalCity.Paris, new Geo(2.350833, 48.856667));
		mediaevalCities[4] = new Place(PhotoCopy.MediaevalCity.Rome, new Geo(12.49576, 41.903111));
		
		return mediaevalCities;
	}
}
