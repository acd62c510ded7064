package vis;

/**
 * An image index with its similarity to a query image, ordered by that value.
 */
public class RankedImage implements Comparable<RankedImage> {

	protected int id;
	protected double distance;

	public RankedImage(int id, double distance) {
		this.id = id;
		this.distance = distance;
	}

	public int getId() {
		return id;
	}

	public double getDistance() {
		return distance;
	}

	@Override
	public int compareTo(RankedImage other) {
		// Ascending, so sorting puts the smallest value first. Double.compare places NaN after
		// every number.
		return Double.compare(distance, other.distance);
	}
}
