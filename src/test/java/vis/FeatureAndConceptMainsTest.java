/*
 * Runs the ConceptDetectorParser and VisualFeatureParser mains on files written under Config's
 * resource directory. The first test ranks 120 predictions, expects the top hundred ids listed
 * best first, and expects only those with an image to be copied. The second joins two city .bow
 * files and checks the merged vectors and the printout.
 */
package vis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import branolio.Config;
import branolio.TestDataRoot;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class FeatureAndConceptMainsTest {

	@Test
	void conceptDetectorParserListsAndCopiesTheTopHundredPhotos() throws Exception {
		StringBuilder list = new StringBuilder(), predictions = new StringBuilder("labels 1 0\n");
		for (int i = 1; i <= 120; i++) {
			list.append(i + ".jpg\n");
			// Photo i scores i/120 in the second column, after the header line, so the best-first
			// order runs from 120 down to 1.
			predictions.append("1 " + i / 120.0 + " " + (1 - i / 120.0) + "\n");
		}
		TestDataRoot.write("resources/concept_detectors/Paris/Paris_list.txt", list.toString());
		TestDataRoot.write("resources/concept_detectors/Paris/Paris.predict", predictions.toString());
		TestDataRoot.touchImage(Config.MEVAL_DATASET_DIR + "photos" + File.separator + "Paris", 120, ".jpg");
		// Image 120 is inside the top hundred and is copied; image 1 ranks last, outside it, and
		// is not.
		TestDataRoot.touchImage(Config.MEVAL_DATASET_DIR + "photos" + File.separator + "Paris", 1, ".jpg");

		ConceptDetectorParser.main(new String[0]);

		List<String> expected = new ArrayList<String>();
		// The expected ids run from 120 down to 21, the hundred highest scores.
		for (int i = 120; i > 20; i--)
			expected.add(String.valueOf(i));
		assertEquals(expected, TestDataRoot.lines("resources/concept_detectors/test/ids.txt"));
		String test = Config.MEVAL_RESOURCE_DIR + "concept_detectors" + File.separator + "test" + File.separator;
		assertTrue(new File(test + "120.jpg").exists());
		assertFalse(new File(test + "1.jpg").exists());
	}

	@Test
	void visualFeatureParserJoinsTheCityFilesKeepingTheFirstVectorOfAnId() throws Exception {
		TestDataRoot.write("resources/sift/Amsterdam_FlickrSIFT.bow", "1 1.7 2 3\n2 0 1 0\n");
		// Id 2 appears in both files. The Amsterdam vector, read first, is kept, and Rome's 9 9 9
		// is dropped.
		TestDataRoot.write("resources/sift/Rome_FlickrSIFT.bow", "2 9 9 9\n3 4 5 6.2\n");

		String printed = TestDataRoot.captureOutput(() -> VisualFeatureParser.main(new String[0]));

		// Values are cut to integers, so 1.7 becomes 1: the fraction is dropped, not rounded.
		assertEquals(List.of("1 1 2 3", "2 0 1 0", "3 4 5 6"), TestDataRoot.lines("resources/sift/all_FlickrSIFT.bow"));
		// The printout ends with 3 and 4 on their own lines, then id 1's vector as floats with 1.7
		// kept, each value followed by a space.
		assertTrue(printed.endsWith("3\n4\n1.7 2.0 3.0 "));
	}
}
