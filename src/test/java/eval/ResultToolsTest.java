/*
 * Runs the ResultExaminer and GroundTruthDiff mains on inputs written under the fixed paths they
 * read. The examiner test expects run photos missing from the truth in fp and truth photos missing
 * from the run in fn, each with its image and metadata file. The diff test checks the line printed
 * for each annotated event against the ground-truth events.
 */
package eval;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import branolio.Config;
import branolio.TestDataRoot;

import java.io.File;
import java.util.Set;

import org.junit.jupiter.api.Test;

class ResultToolsTest {

	@Test
	void resultExaminerCopiesFalsePositivesAndNegatives() throws Exception {
		TestDataRoot.write("eval/SED11_submissions_evaluation/sed_task1_groundtruth_BCN_ROM_v2.txt", "1,2\n3\n");
		// The run holds {2,4} against the truth {1,2} and {3}. Photo 4 is the one false positive,
		// 1 and 3 are the false negatives, and 2 matches.
		TestDataRoot.write("eval/SED11_submissions_evaluation/sub_branolio/SED_C1_BRANOLIO-ITI2011_2.csv", "2,4\n");
		for (long id = 1; id <= 4; id++) {
			TestDataRoot.touchImage(Config.MEVAL_PHOTO_ROOT, id, ".jpg");
			// Every id has both an image and a metadata file, so each flagged id yields two files.
			TestDataRoot.touchImage(Config.MEVAL_METADATA_ROOT, id, ".txt");
		}

		ResultExaminer.main(new String[0]);

		String output = Config.MEVAL_EVAL_DIR + "examine" + File.separator + "challenge1_run2" + File.separator;
		assertEquals(Set.of("4.jpg", "4.txt"), Set.of(new File(output + "fp").list()));
		assertEquals(Set.of("1.jpg", "1.txt", "3.jpg", "3.txt"), Set.of(new File(output + "fn").list()));
	}

	@Test
	void groundTruthDiffPrintsWhatEachAnnotatedEventAdds() throws Exception {
		TestDataRoot.write("eval/Barcelona_sed_task1_groundtruth.txt", "1,2,3\n4,5\n");
		String annotations = "D:" + File.separator + "shared" + File.separator + "annotationResults" + File.separator + "groundTruthBarcelonaNEW.txt";
		// Rows are photo id, tab, event id: event 7 holds 1, 2 and 9, and event 3 holds 8.
		TestDataRoot.write(new File(annotations).getAbsolutePath(), "1\t7\n2\t7\n9\t7\n8\t3\n");

		String printed = TestDataRoot.captureOutput(() -> GroundTruthDiff.main(new String[0]));

		// Event 7, holding {1,2,9}, is set against the ground-truth event {1,2,3}. The expected
		// line shows 3, then 3, then one new photo, 9, which is a third of the event.
		assertTrue(printed.contains("3\t->\t3,\t1(33.333333333333336%)\n"));
		// Event 3, holding {8}, overlaps no ground-truth event, so its line starts at 0 and its
		// one photo is all new.
		assertTrue(printed.contains("0\t->\t1,\t1(100%)\n"));

		// event ids numbered from 0
		TestDataRoot.write(new File(annotations).getAbsolutePath(), "1\t0\n2\t0\n9\t1\n");
		printed = TestDataRoot.captureOutput(() -> GroundTruthDiff.main(new String[0]));
		// The whole output is compared, so exactly two lines must print. Event 0 gives {1,2} with
		// no photo new, and event 1 gives {9}, all new; the ground-truth event {4,5} prints
		// nothing.
		assertEquals("3\t->\t2,\t0(0.0%)\n0\t->\t1,\t1(100%)\n", printed.replace("\r", ""));
	}
}
