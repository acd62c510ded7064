/*
 * Checks three FlickrImageMetadata text forms. These are the VIRAL key-value file, the text file
 * built by TestDataRoot.metadataText, and the compact string round-tripped through toCompactString
 * and fromCompactString.
 */
package model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import branolio.TestDataRoot;

import geo.Geo;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FlickrImageMetadataTest {

	@TempDir
	Path dir;

	@Test
	void readsTheViralTextFormat() throws Exception {
		String file = Files.writeString(dir.resolve("5.txt"), "url: http://flickr/5.jpg\nid: 5\ntags: rome;night;colosseum\n").toString();
		// Tags sit on one semicolon-split line and come back in file order.
		FlickrImageMetadata photo = FlickrImageMetadata.fromTextFileVIRAL(file);
		assertEquals(5L, photo.getId());
		assertEquals("http://flickr/5.jpg", photo.getUrl());
		assertEquals(List.of("rome", "night", "colosseum"), photo.getTagsList());
	}

	@Test
	void readsTheTextFormatsGeoLineAsLatitudeThenLongitude() throws Exception {
		// metadataText takes latitude before longitude, and the parsed Geo must return them
		// unswapped.
		String file = Files.writeString(dir.resolve("22.txt"), TestDataRoot.metadataText(22, "b", 41.9, 12.5, "x")).toString();
		Geo geo = FlickrImageMetadata.fromTextFile(file).getGeo();
		assertEquals(41.9, geo.getLatitude());
		assertEquals(12.5, geo.getLongitude());
	}

	@Test
	void compactStringKeepsIdGeoAndTime() {
		FlickrImageMetadata photo = new FlickrImageMetadata(7L);
		// This constructor takes longitude, latitude, then accuracy, and all three must survive
		// the round trip.
		photo.setGeo(new Geo(12.5, 41.9, 16));
		photo.setTimeTaken(1243456789L);
		FlickrImageMetadata copy = FlickrImageMetadata.fromCompactString(photo.toCompactString().trim());
		assertEquals(7L, copy.getId());
		assertEquals(12.5, copy.getGeo().getLongitude());
		assertEquals(41.9, copy.getGeo().getLatitude());
		assertEquals(16, copy.getGeo().getAccuracy());
		assertEquals(1243456789L, copy.getTimeTaken());

		// A photo with no geo round-trips to a null geo rather than a zero point.
		assertNull(FlickrImageMetadata.fromCompactString(new FlickrImageMetadata(8L).toCompactString().trim()).getGeo());
	}
}
