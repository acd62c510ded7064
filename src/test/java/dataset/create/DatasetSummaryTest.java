/*
 * Drives the dataset summary and splitting mains on files written by TestDataRoot: Info's
 * time-interval, Last.fm and geo counts, PhotoGeoSeparator's per-city counts, and
 * CityTagModelCreator's per-city tag lists. Tests that call main read their inputs from the Config
 * directories and check printed text. The Last.fm and geo summaries are instead given an XML file
 * in the JUnit temporary directory.
 */
package dataset.create;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import branolio.Config;
import branolio.TestDataRoot;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import tag.CityTagModelCreator;

class DatasetSummaryTest {

	@TempDir
	Path dir;

	@Test
	void infoCountsDatesLastfmAndGeo() throws Exception {
		TestDataRoot.writeCollection();
		// Three ids are listed, yet the expected summary reads 1/2, so one listed id drops out of
		// the count before the interval check.
		TestDataRoot.write("dataset/city_photo_lists/Raphael_photos.txt", "101\n302\n999\n");
		assertTrue(TestDataRoot.captureOutput(() -> Info.main(new String[0])).contains("Out of time interval:1/2\n"));

		// Photo 1 carries both a lastfm: and a geo: machine tag along with coordinates. Photo 2
		// has coordinates and a plain tag, and photo 3 has neither.
		String xml = Files.writeString(dir.resolve("metadata.xml"), "<photos>\n"
				+ TestDataRoot.photo(1, "a", "2009-05-01 10:00:00", 52.0, 4.0, "lastfm:event=1", "geo:lat=52")
				+ TestDataRoot.photo(2, "b", "2009-05-01 10:00:00", 52.0, 4.0, "music")
				+ TestDataRoot.photo(3, "c", "2009-05-01 10:00:00", null, null) + "</photos>").toString();
		// Only photo 1 has the lastfm: tag, hence 1/3.
		assertTrue(TestDataRoot.captureOutput(() -> Info.printLastfmSummary(xml)).contains("Last.fm: 1/3\n"));
		// Explicit geo counts photos 1 and 2, which have coordinates, and implicit geo counts
		// photo 1's geo: tag. The total is the union of the two, still 2.
		assertTrue(TestDataRoot.captureOutput(() -> Info.printGeoSummary(xml))
				.contains("Explicit geo: 2/3\nImplicit geo: 1/3\nTotal geo: 2/3\n"));
	}

	@Test
	void photoGeoSeparatorCountsThePhotosOfEachCity() throws Exception {
		TestDataRoot.writeCollection();
		// Ids 1 to 4 are listed, but only 1 to 3 get metadata files, so id 4 triggers the
		// missing-metadata message.
		TestDataRoot.write("dataset/city_photo_lists/Raphael_photos.txt", "1\n2\n3\n4\n");
		String metadataDir = PhotoGeoSeparator.placeDatasetSpecs[4].getMetadataDir();
		// the geo line is latitude first: read the other way round, this photo would lie off Somalia
		TestDataRoot.write(PhotoCopy.getImageFilePath(metadataDir, "1", ".txt"), TestDataRoot.metadataText(1, "a", 52.37, 4.89));
		// Photo 2 has no coordinates, so only its colosseum tag can place it in Rome. Photo 3's
		// music tag names no city.
		TestDataRoot.write(PhotoCopy.getImageFilePath(metadataDir, "2", ".txt"), TestDataRoot.metadataText(2, "b", null, null, "colosseum"));
		TestDataRoot.write(PhotoCopy.getImageFilePath(metadataDir, "3", ".txt"), TestDataRoot.metadataText(3, "c", null, null, "music"));

		String printed = TestDataRoot.captureOutput(() -> PhotoGeoSeparator.main(new String[0]));

		assertTrue(printed.contains("4. Metadata does not exist!\n"));
		assertTrue(printed.contains("Amsterdam: 1\n"));
		assertTrue(printed.contains("Rome: 1\n"));
		assertTrue(printed.contains("Raphael: 1\n"));
	}

	@Test
	void cityTagModelCreatorKeepsEachCitysOwnFrequentTags() throws Exception {
		// Each id starts with the length of the city name, 9 for Amsterdam and 4 for Rome, so the
		// two cities' ids never clash.
		for (String city : new String[] {"Amsterdam", "Rome"}) {
			StringBuilder ids = new StringBuilder();
			for (int i = 1; i <= 11; i++) {
				String id = city.length() + "00" + i;
				ids.append(id + "\n");
				// Every photo has its own city tag and the shared canal tag, and ten of the eleven
				// also get a city-specific bike tag.
				String own = city.equals("Rome") ? "roma" : "amsterdam";
				TestDataRoot.write(PhotoCopy.getImageFilePath(Config.MEVAL_DATASET_DIR + "metadata" + File.separator + city, id, ".txt"), TestDataRoot.metadataText(
						Long.parseLong(id), "u", null, null, own, "canal", i <= 10 ? "bike" + city : "other"));
			}
			TestDataRoot.write("dataset/city_photo_lists/" + city + "_photos.txt", ids.toString());
		}

		CityTagModelCreator.main(new String[0]);

		// Only the own-city tag, present on all eleven photos, is expected. Canal, shared by both
		// cities, and the bike tag, on ten photos, are absent.
		assertEquals(List.of("amsterdam"), TestDataRoot.lines("dataset/tag_models/Amsterdam.txt"));
		assertEquals(List.of("roma"), TestDataRoot.lines("dataset/tag_models/Rome.txt"));
		// Paris has no list or metadata here, yet its model file is still written, empty.
		assertEquals(List.of(), TestDataRoot.lines("dataset/tag_models/Paris.txt"));
	}
}
