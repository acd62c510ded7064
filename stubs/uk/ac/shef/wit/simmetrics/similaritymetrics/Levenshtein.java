/*
 * Stand-in for the SimMetrics 1.x library (uk.ac.shef.wit.simmetrics), which no package registry
 * here serves. The edit distance itself comes from Apache Commons Text.
 */
package uk.ac.shef.wit.simmetrics.similaritymetrics;

import org.apache.commons.text.similarity.LevenshteinDistance;

/**
 * Levenshtein similarity normalised by the longer string: 1 - distance / max(length1, length2).
 */
public class Levenshtein extends AbstractStringMetric {

	private static final LevenshteinDistance DISTANCE = LevenshteinDistance.getDefaultInstance();

	@Override
	public float getSimilarity(String string1, String string2) {
		int maxLength = Math.max(string1.length(), string2.length());
		if (maxLength == 0) {
			return 1.0f;
		}
		return 1.0f - (float) DISTANCE.apply(string1, string2) / maxLength;
	}
}
