/*
 * Checks Evaluator on ground-truth and result files in the JUnit temporary directory, one event
 * per line as comma-separated photo ids. The helper always writes to the same two file names, so
 * each call overwrites the previous pair. The tests cover id-line parsing, a perfect match, a
 * partial match with its NMI worked by hand, and an empty result.
 */
package eval;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EvaluatorTest {

	@TempDir
	Path dir;

	private PerformanceMetric.EvaluationMeasures evaluate(String truth, String result) throws IOException {
		return Evaluator.evaluate(Files.writeString(dir.resolve("truth.txt"), truth).toString(),
				Files.writeString(dir.resolve("result.txt"), result).toString());
	}

	@Test
	void readsTheIdsOfALine() {
		// Spaces around ids and commas are tolerated, and an empty line gives an empty array
		// rather than a single zero id.
		assertArrayEquals(new long[] {1, 2, 3}, Evaluator.getPhotoIds(" 1, 2 ,3"));
		assertArrayEquals(new long[0], Evaluator.getPhotoIds(""));
	}

	@Test
	void perfectResult() throws IOException {
		// Event order and photo order within events both differ from the truth, yet every measure
		// is 1.
		PerformanceMetric.EvaluationMeasures measures = evaluate("1,2\n3,4\n", "4,3\n2,1\n");
		assertEquals(1, measures.getNMI(), 1e-9);
		assertEquals(1, measures.getIrMetric().precision);
		assertEquals(1, measures.getIrMetric().recall);
		assertEquals(1, measures.getIrMetric().getFMeasure());
		// one event in both files: both entropies are 0
		assertEquals(1, evaluate("1,2\n", "2,1\n").getNMI());
	}

	@Test
	void partialResult() throws IOException {
		// truth {1,2} {3,4}; result {1,2,5}: 5 and the missing 3,4 fall in the "no event" groups
		PerformanceMetric.EvaluationMeasures measures = evaluate("1,2\n3,4\n", "1,2,5\n");
		// Precision is 2/3 because 1 and 2 of the three result photos are right. Recall is 2 of 4
		// truth photos. F is 2·(2/3)·(1/2)/(2/3+1/2) = 4/7.
		assertEquals(2.0 / 3, measures.getIrMetric().precision, 1e-9);
		assertEquals(0.5, measures.getIrMetric().recall, 1e-9);
		assertEquals(4.0 / 7, measures.getIrMetric().getFMeasure(), 1e-9);
		// Over five photos, the truth groups {1,2}, {3,4} and {5} have shares 0.4, 0.4 and 0.2,
		// and h is their entropy. The result groups {1,2,5} and {3,4} have shares 0.6 and 0.4. i
		// sums each joint share times the log of that share over the product of its marginals. NMI
		// is then 2i over the sum of both entropies.
		double h = -0.4 * Math.log(0.4) - 0.4 * Math.log(0.4) - 0.2 * Math.log(0.2);
		double i = 0.4 * Math.log(0.4 / (0.4 * 0.6)) + 0.4 * Math.log(0.4 / (0.4 * 0.4)) + 0.2 * Math.log(0.2 / (0.2 * 0.6));
		assertEquals(2 * i / (h - 0.6 * Math.log(0.6) - 0.4 * Math.log(0.4)), measures.getNMI(), 1e-9);
	}

	@Test
	void emptyResult() throws IOException {
		PerformanceMetric.EvaluationMeasures measures = evaluate("1,2\n", "");
		// With nothing returned, every measure is 0 rather than NaN.
		assertEquals(0, measures.getNMI());
		assertEquals(0, measures.getIrMetric().precision);
		assertEquals(0, measures.getIrMetric().recall);
		assertEquals(0, measures.getIrMetric().getFMeasure());
	}
}
