/*
 * Covers PhotoCopy's copy and lookup helpers. The first test runs main, whose paths are fixed, so
 * it builds the same tree those paths name. The second chains the parameterised helpers on a
 * temporary tree. They copy listed photos located through per-city lists into a flat folder and
 * into the structured layout. They then find which ids have an image there and which have
 * coordinates in their metadata.
 */
package dataset.create;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import branolio.TestDataRoot;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import model.FlickrImageMetadata;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PhotoCopyTest {

	@TempDir
	Path dir;

	@Test
	void mainCopiesTheListedPhotosThatExistToAFlatFolder() throws Exception {
		// D:/shared resolves in the working directory here
		String root = "D:" + File.separator + "shared" + File.separator + "IEEE_MM_project" + File.separator + "SIFT extraction" + File.separator;
		// The list names 11 and 12, but only 11 gets an image, so 12 must be reported and left
		// uncopied.
		TestDataRoot.write(new File(root + "missing_pics.txt").getAbsolutePath(), "11\n12\n");
		TestDataRoot.touchImage(new File(root + "Barcelona_207K").getAbsolutePath(), 11, ".jpg");

		String printed = TestDataRoot.captureOutput(() -> PhotoCopy.main(new String[0]));

		assertTrue(new File(root + "missing_pics" + File.separator + "11.jpg").exists());
		assertFalse(new File(root + "missing_pics" + File.separator + "12.jpg").exists());
		assertTrue(printed.contains("does not exist: 12"));
	}

	@Test
	void copiesAndFindsPhotosByTheirFolderLayout() throws Exception {
		// out keeps a trailing separator so the checks below can append file names directly.
		String photos = dir.resolve("photos").toString(), out = dir.resolve("out").toString() + File.separator;
		// Only Rome has a photo folder, holding 21.
		TestDataRoot.touchImage(photos + File.separator + "Rome", 21, ".jpg");
		TestDataRoot.write(dir.resolve("lists/Rome_photos.txt").toString(), "21\n");
		// Photo 22 is listed for Paris but has no image, so the copy reports it along with its
		// city.
		TestDataRoot.write(dir.resolve("lists/Paris_photos.txt").toString(), "22\n");
		// 23 is in no city list and has no metadata file
		String list = Files.writeString(dir.resolve("missing.txt"), "21\n22\n23\n").toString();

		String printed = TestDataRoot.captureOutput(() -> PhotoCopy.copyMissingMediaEvalPhotosToFolder(list, photos + File.separator,
				dir.resolve("lists").toString(), out));
		assertTrue(new File(out + "21.jpg").exists());
		assertTrue(printed.contains("Could not find image with id: 22(Paris)"));
		// Photo 23 is in no city list, so it is reported with null as its city.
		assertTrue(printed.contains("Could not find image with id: 23(null)"));

		String structured = dir.resolve("structured").toString();
		// The source is the Rome folder itself, and getImageFilePath gives the place of 21 in the
		// structured tree.
		PhotoCopy.copyFlickrImagesToStructuredFolder(list, photos + File.separator + "Rome", structured, ".jpg");
		assertTrue(new File(PhotoCopy.getImageFilePath(structured, "21", ".jpg")).exists());

		String found = dir.resolve("found.txt").toString();
		// Of 21, 22 and 23, only 21 was copied into structured, so only it is written to
		// found.txt.
		PhotoCopy.findPhotosWithImageInFolder(list, found, structured);
		assertEquals(List.of("21"), Files.readAllLines(Path.of(found)));

		String metadata = dir.resolve("metadata").toString() + File.separator;
		// Photo 21 has no coordinates and 22 has them, so the geo search leaves found.txt holding
		// 22 alone. Photo 23 has no metadata file at all.
		TestDataRoot.write(FlickrImageMetadata.getImageMetadataFilePath(metadata, 21L), TestDataRoot.metadataText(21, "a", null, null, "x"));
		TestDataRoot.write(FlickrImageMetadata.getImageMetadataFilePath(metadata, 22L), TestDataRoot.metadataText(22, "b", 41.9, 12.5, "x"));
		PhotoCopy.findPhotosWithGeoInfo(list, found, metadata);
		assertEquals(List.of("22"), Files.readAllLines(Path.of(found)));
	}
}
