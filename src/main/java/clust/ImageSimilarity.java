package clust;

/**
 * An edge of a similarity graph. Equality is object identity, so every edge object is distinct in
 * a graph.
 */
public class ImageSimilarity {

	/**
	 * The graph files store the name of the type.
	 */
	public enum ImageSimilarityType { TAG, VISUAL }

	protected ImageSimilarityType type;
	protected float weight;

	public ImageSimilarity(ImageSimilarityType type, float weight) {
		this.type = type;
		this.weight = weight;
	}

	public ImageSimilarityType getType() {
		return type;
	}

	public float getWeight() {
		return weight;
	}

	/**
	 * The only field that can change after construction; equality is identity, so changing it
	 * never changes which edge this is.
	 */
	public void setWeight(float weight) {
		this.weight = weight;
	}
}
