/*
 * Holds one point's longitude and latitude in degrees, with an optional accuracy.
 */
package geo;

/**
 * A point on the earth, given longitude first, in degrees.
 */
public class Geo {

	protected double longitude;
	protected double latitude;
	/**
	 * Stays 0 when the two-argument constructor is used.
	 */
	protected double accuracy;

	/**
	 * Longitude comes before latitude, the order FlickrMetadataParser passes them in.
	 */
	public Geo(double longitude, double latitude) {
		this.longitude = longitude;
		this.latitude = latitude;
	}

	public Geo(double longitude, double latitude, double accuracy) {
		this(longitude, latitude);
		this.accuracy = accuracy;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getAccuracy() {
		return accuracy;
	}
}
