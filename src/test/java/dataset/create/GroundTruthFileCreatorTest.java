/*
 * Checks GroundTruthFileCreator's main, which merges two venue CSV exports into one ground-truth
 * file under Config's eval directory. It also checks the two converters, one from a tab-separated
 * list and one from event XML, into lines of comma-separated photo ids, one event per line.
 */
package dataset.create;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import branolio.Config;
import branolio.TestDataRoot;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GroundTruthFileCreatorTest {

	@TempDir
	Path dir;

	@Test
	void mainMergesTheTwoVenueFilesIntoOneEventPerDay() throws Exception {
		// The id 999 from the Paradiso rows is not in this list and falls on a later day, and it
		// appears in no expected event.
		TestDataRoot.write("dataset/all_photos_list.txt", "501\n502\n503\n601\n");
		// Rows are semicolon-separated, with the timestamp third and the photo id last. Photos 501
		// and 502 fall on the same evening and form one event.
		TestDataRoot.write("eval/2011-06-23-FlickrPhotosParadisoMay2009.csv", "a;b;2009-05-16 21:00:00;c;Paradiso;501\n"
				+ "a;b;2009-05-16 22:10:00;c;Paradiso;502\na;b;2009-05-17 01:00:00;c;Paradiso;999\n");
		TestDataRoot.write("eval/2011-06-23-FlickrPhotosParcDelForumMay2009.csv", "a;b;2009-05-29 20:00:00;c;Forum;601\n");

		String printed = TestDataRoot.captureOutput(() -> GroundTruthFileCreator.main(new String[0]));

		String merged = Config.MEVAL_EVAL_DIR + "groundtruth_sed_c2.txt";
		assertEquals(Set.of(Set.of(501L, 502L), Set.of(601L)), TestDataRoot.readEvents(merged));
		// Index 1 holds the Forum event, so the Paradiso event is written first.
		assertEquals("601", Files.readAllLines(Path.of(merged)).get(1));
		assertTrue(printed.contains("#events (orig):2\n#events (filt):1\n"));
	}

	@Test
	void convertsTheOtherGroundTruthFormats() throws Exception {
		String output = dir.resolve("out.txt").toString();
		// Rows that share the second column group together: 1 and 2 under 7, and 3 under 9. The
		// repeated row cannot show up in the set comparison.
		GroundTruthFileCreator.convertCrEveToCsv(Files.writeString(dir.resolve("creve.txt"), "1\t7\n2\t7\n3\t9\n2\t7\n").toString(), output);
		assertEquals(Set.of(Set.of(1L, 2L), Set.of(3L)), TestDataRoot.readEvents(output));

		GroundTruthFileCreator.convertXmlToCsv(Files.writeString(dir.resolve("events.xml"),
				"<events><event><photo id=\"5\"/><photo id=\"2\"/></event><event><photo id=\"9\"/></event></events>").toString(), output);
		// Unlike the set check above, this compares whole lines, so photo order within an event
		// and event order both follow the XML.
		assertEquals(List.of("5,2", "9"), Files.readAllLines(Path.of(output)));
	}
}
