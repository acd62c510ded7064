package eval;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import util.io.IOUtil;

/**
 * Scores a result file against a ground truth file, both with one event a line and its photo ids
 * separated by commas.
 */
public class Evaluator {

	/** The group of the photos that a file puts in no event. */
	private static final int NO_EVENT = -1;

	/**
	 * The comma-separated ids of one line, none for a blank line.
	 */
	public static long[] getPhotoIds(String line) {
		List<Long> ids = new ArrayList<Long>();
		for (String part : line.split(",")) {
			// Blank parts are skipped, so a trailing comma or ",," adds nothing. Example: " 1,
			// 2,,3," gives {1, 2, 3}. Any other non-number throws NumberFormatException.
			if (!part.trim().isEmpty())
				ids.add(Long.parseLong(part.trim()));
		}
		long[] photoIds = new long[ids.size()];
		for (int i = 0; i < photoIds.length; i++)
			photoIds[i] = ids.get(i);
		return photoIds;
	}

	/**
	 * Precision and recall are over distinct photo ids, whatever event they were put in. NMI
	 * compares the events over every photo of either file, a photo missing from a file counting
	 * there in one extra "no event" group and a photo in several events in the first of them.
	 */
	public static PerformanceMetric.EvaluationMeasures evaluate(String groundTruthFile, String resultFile) {
		Map<Long, Integer> truthEvents = readEventOfPhotos(groundTruthFile);
		Map<Long, Integer> resultEvents = readEventOfPhotos(resultFile);

		int foundAndTrue = 0;
		// This counts distinct photos, so a photo found in several result events counts once.
		for (Long photoId : resultEvents.keySet()) {
			if (truthEvents.containsKey(photoId))
				foundAndTrue++;
		}
		// An empty file scores 0 instead of dividing 0 by 0.
		double precision = resultEvents.isEmpty() ? 0 : (double) foundAndTrue / resultEvents.size();
		double recall = truthEvents.isEmpty() ? 0 : (double) foundAndTrue / truthEvents.size();

		return new PerformanceMetric.EvaluationMeasures(normalizedMutualInformation(truthEvents, resultEvents),
				new PerformanceMetric.IrMetric(precision, recall));
	}

	/**
	 * Maps each photo of the file to the line of the first event it is in.
	 */
	protected static Map<Long, Integer> readEventOfPhotos(String file) {
		Map<Long, Integer> eventOfPhotos = new HashMap<Long, Integer>();
		List<String> lines = IOUtil.readFileToStringList(file);
		for (int i = 0; i < lines.size(); i++) {
			for (long photoId : getPhotoIds(lines.get(i))) {
				// The first line wins. The value is the 0-based line index, and blank lines still
				// use up a number.
				if (!eventOfPhotos.containsKey(photoId))
					eventOfPhotos.put(photoId, i);
			}
		}
		return eventOfPhotos;
	}

	/**
	 * 2 I(truth; result) / (H(truth) + H(result)) over the photos of both files.
	 */
	protected static double normalizedMutualInformation(Map<Long, Integer> truthEvents, Map<Long, Integer> resultEvents) {
		Set<Long> photos = new HashSet<Long>(truthEvents.keySet());
		photos.addAll(resultEvents.keySet());

		Map<Integer, Integer> truthCounts = new HashMap<Integer, Integer>();
		Map<Integer, Integer> resultCounts = new HashMap<Integer, Integer>();
		Map<List<Integer>, Integer> jointCounts = new HashMap<List<Integer>, Integer>();
		for (Long photoId : photos) {
			// Line indexes are never negative, so NO_EVENT cannot collide with a real event.
			int truthEvent = truthEvents.getOrDefault(photoId, NO_EVENT);
			int resultEvent = resultEvents.getOrDefault(photoId, NO_EVENT);
			truthCounts.merge(truthEvent, 1, Integer::sum);
			resultCounts.merge(resultEvent, 1, Integer::sum);
			jointCounts.merge(List.of(truthEvent, resultEvent), 1, Integer::sum);
		}

		double n = photos.size();
		double truthEntropy = entropy(truthCounts, n);
		double resultEntropy = entropy(resultCounts, n);
		// Both entropies are 0 only when each side keeps every photo in one group. Two empty files
		// have equal key sets and score 1.
		if (truthEntropy + resultEntropy == 0)
			return truthEvents.keySet().equals(resultEvents.keySet()) ? 1 : 0;

		double mutualInformation = 0;
		for (Map.Entry<List<Integer>, Integer> joint : jointCounts.entrySet()) {
			double pJoint = joint.getValue() / n;
			double pTruth = truthCounts.get(joint.getKey().get(0)) / n;
			double pResult = resultCounts.get(joint.getKey().get(1)) / n;
			// Only observed pairs are in jointCounts, so pJoint > 0 and the log is defined. The
			// log base cancels in the final ratio.
			mutualInformation += pJoint * Math.log(pJoint / (pTruth * pResult));
		}
		return 2 * mutualInformation / (truthEntropy + resultEntropy);
	}

	protected static double entropy(Map<Integer, Integer> groupSizes, double n) {
		double entropy = 0;
		for (int size : groupSizes.values()) {
			// size / n lies in (0, 1], so every term is non-negative.
			entropy -= size / n * Math.log(size / n);
		}
		return entropy;
	}
}
