/*
 * Computes cosine values between feature vectors. calculateMagnitude gives each vector's Euclidean
 * norm from a FeatureVectorStructure. cosineDistance combines two vectors with those precomputed
 * norms, so each norm is computed once per vector rather than once per pair. randomVectors builds
 * vectors of values in [0, 1) for testing.
 */
package eval;

import java.util.ArrayList;
import java.util.List;

import vis.FeatureVectorStructure;

public class CosineSimilarity {

	public static List<Double[]> randomVectors(long numberOfVectors, int numberOfFeatures) {
		List<Double[]> vectors = new ArrayList<Double[]>();
		for(int i = 0; i < numberOfVectors; i++) {
			Double[] tempVector = new Double[numberOfFeatures];
			for(int j = 0; j < numberOfFeatures; j++) {
				tempVector[j] = Math.random();
			}
			vectors.add(tempVector);
		}
		return vectors;
	}

	/**
	 * The list holds one norm per vector in getFeatureVector(i) order, so index i of the result
	 * pairs with vector i when calling cosineDistance.
	 */
	public static List<Double> calculateMagnitude(FeatureVectorStructure vectors) {

		List<Double> vectorsMagnitude = new ArrayList<Double>();
		for(int i = 0; i < vectors.getNumberOfVectors(); i++) {
			double[] tempVector = vectors.getFeatureVector(i);
			double sum = 0;
			for(int j = 0; j < tempVector.length; j++)
				sum += Math.pow(tempVector[j], 2);
			vectorsMagnitude.add(Math.sqrt(sum));
		}
		return vectorsMagnitude;
	}

	/**
	 * Returns the dot product divided by the product of the magnitudes. For example, [1,0] and
	 * [1,1] with magnitudes 1 and about 1.414 give 1 / 1.414, about 0.707. Only vector1's length
	 * is iterated, so vector2 must be at least as long.
	 */
	public static double cosineDistance(double[] vector1, double[] vector2, double magnitude1, double magnitude2) {

		double denominator = magnitude1 * magnitude2;
		// A near-zero norm product, as from an all-zero vector, yields 0 instead of a division by
		// a tiny number.
		if(denominator < 1e-10)
			return 0;
		double numerator = 0;
		for(int i = 0; i < vector1.length; i++) {
			numerator += vector1[i] * vector2[i];  
		}
		return numerator/denominator;
	}


}
