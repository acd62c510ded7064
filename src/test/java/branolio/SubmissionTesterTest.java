/*
 * Runs SubmissionTester.main on the collection from TestDataRoot.writeCollection and checks the
 * eight result files, four runs for each of two challenges. Each file is read as a set of events,
 * so line order and id order do not matter. The printed NMI, precision, recall and F-measure of
 * each run must equal what Evaluator.evaluate gives for that run's file.
 */
package branolio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import eval.Evaluator;
import eval.PerformanceMetric;

import java.util.Set;

import org.junit.jupiter.api.Test;

class SubmissionTesterTest {

	private static String resultFile(int challenge, int run) {
		return SubmissionTester.generateResultFilename(challenge, run);
	}

	@Test
	void theEightRunsWriteTheirEventsAndPrintTheirScores() throws Exception {
		TestDataRoot.writeCollection();
		// captureOutput also echoes the printed text to the real console.
		String printed = TestDataRoot.captureOutput(() -> SubmissionTester.main(new String[0]));

		Set<Long> barcelona = Set.of(101L, 102L, 103L, 104L), rome = Set.of(201L, 202L);
		assertEquals(Set.of(barcelona, rome), TestDataRoot.readEvents(resultFile(1, 1)));
		// Each challenge's later runs add the distractors by an event's photographer on another
		// day: 401 shares tags with 101, 411 shares visual words with 101, and run 4 adds both.
		assertEquals(Set.of(Set.of(101L, 102L, 103L, 104L, 401L), rome), TestDataRoot.readEvents(resultFile(1, 2)));
		assertEquals(Set.of(Set.of(101L, 102L, 103L, 104L, 411L), rome), TestDataRoot.readEvents(resultFile(1, 3)));
		assertEquals(Set.of(Set.of(101L, 102L, 103L, 104L, 401L, 411L), rome), TestDataRoot.readEvents(resultFile(1, 4)));

		Set<Long> paradiso = Set.of(501L, 502L, 503L), forum = Set.of(601L, 602L);
		assertEquals(Set.of(paradiso, forum), TestDataRoot.readEvents(resultFile(2, 1)));
		assertEquals(Set.of(Set.of(501L, 502L, 503L, 511L), forum), TestDataRoot.readEvents(resultFile(2, 2)));
		assertEquals(Set.of(paradiso, Set.of(601L, 602L, 611L)), TestDataRoot.readEvents(resultFile(2, 3)));
		assertEquals(Set.of(Set.of(501L, 502L, 503L, 511L), Set.of(601L, 602L, 611L)), TestDataRoot.readEvents(resultFile(2, 4)));

		// four figures for each run, as the evaluator gives them for its file
		String[] blocks = printed.split("MEDIAEVAL: Challenge ");
		// Splitting on the header leaves one leading chunk plus one block per run, so 1 + 8 = 9.
		assertEquals(9, blocks.length);
		for (int i = 1; i < blocks.length; i++) {
			// Takes the challenge digit at the start of the block and the run digit eight
			// characters on, so both must be single digits.
			int challenge = blocks[i].charAt(0) - '0', run = blocks[i].charAt(8) - '0';
			PerformanceMetric.EvaluationMeasures measures = Evaluator.evaluate(
					challenge == 1 ? Config.CHALLENGE1_GROUNDTRUTH_FILE : Config.CHALLENGE2_GROUNDTRUTH_FILE, resultFile(challenge, run));
			String figures = "NMI:\t" + measures.getNMI() + "\nP:\t" + measures.getIrMetric().precision + "\nR:\t"
					+ measures.getIrMetric().recall + "\nF-m:\t" + measures.getIrMetric().getFMeasure() + "\n";
			// Carriage returns are dropped so the check also holds where lines end in \r\n.
			assertTrue(blocks[i].replace("\r", "").contains(figures), figures);
		}
		// The first block finds 6 of the 8 ground-truth photos and nothing else: P = 6/6 = 1.0 and
		// R = 6/8 = 0.75.
		assertTrue(blocks[1].contains("P:\t1.0\nR:\t0.75\n"));
		// The last block's events equal its ground truth exactly, so every figure is 1.0.
		assertTrue(blocks[8].contains("P:\t1.0\nR:\t1.0\nF-m:\t1.0\n"));
	}
}
