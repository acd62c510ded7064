/*
 * Stand-in for the SimMetrics 1.x library (uk.ac.shef.wit.simmetrics), which no package registry
 * here serves. It holds only the member that this project calls.
 */
package uk.ac.shef.wit.simmetrics.similaritymetrics;

/**
 * A string similarity measure.
 */
public abstract class AbstractStringMetric {

	/**
	 * Returns the similarity of the two strings, from 0 (nothing alike) to 1 (the same).
	 */
	public abstract float getSimilarity(String string1, String string2);
}
