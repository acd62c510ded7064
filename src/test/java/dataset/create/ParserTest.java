/*
 * Parses a two-photo metadata XML and a two-event XML from the JUnit temporary directory and
 * checks each value that FlickrMetadataParser and FlickrEventParser return. The first photo fills
 * every element. The second omits title, description and location and has an empty tags element,
 * so it shows the defaults for absent data. The map form is read from the same file and keyed by
 * photo id.
 */
package dataset.create;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import model.FlickrImageMetadata;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ParserTest {

	@TempDir
	Path dir;

	@Test
	void readsPhotoMetadata() throws Exception {
		Path xml = Files.writeString(dir.resolve("metadata.xml"), "<photos>\n"
				+ "<photo id=\"7\" url=\"http://a/7.jpg\" userid=\"1@N00\" username=\"alice\" dateTaken=\"2009-05-27 20:45:00.0\">"
				+ "<title>Barca v United</title><description>final</description>"
				+ "<tags><tag>barcelona</tag><tag>football</tag></tags>"
				+ "<location latitude=\"41.3809\" longitude=\"2.1228\"/></photo>\n"
				+ "<photo id=\"3\" url=\"http://a/3.jpg\" userid=\"2@N00\" username=\"bob\" dateTaken=\"2009-05-28 10:00:00\"><tags/></photo>\n"
				+ "</photos>");
		FlickrMetadataParser parser = new FlickrMetadataParser();
		List<FlickrImageMetadata> photos = parser.getFlickrMetadataList(xml.toString());

		// List order follows document order rather than id order: id 7 comes before 3.
		assertEquals(2, photos.size());
		FlickrImageMetadata first = photos.get(0);
		assertEquals(7L, first.getId());
		assertEquals("http://a/7.jpg", first.getUrl());
		assertEquals("1@N00", first.getUserID());
		assertEquals("alice", first.getUsername());
		assertEquals(27, first.getTimeString().getDay());
		assertEquals("Barca v United", first.getTitle());
		assertEquals("final", first.getDescription());
		assertArrayEquals(new String[] {"barcelona", "football"}, first.getTags());
		assertEquals(41.3809, first.getGeo().getLatitude());
		assertEquals(2.1228, first.getGeo().getLongitude());

		FlickrImageMetadata second = photos.get(1);
		// A missing title gives an empty string but a missing location gives null, so callers must
		// null-check getGeo but not getTitle.
		assertEquals("", second.getTitle());
		assertEquals(0, second.getTags().length);
		assertNull(second.getGeo());

		Map<Long, FlickrImageMetadata> map = parser.getFlickrMetadataMap(xml.toString());
		assertEquals(2, map.size());
		assertEquals("bob", map.get(3L).getUsername());
	}

	@Test
	void readsEvents() throws Exception {
		Path xml = Files.writeString(dir.resolve("events.xml"),
				"<events><event><photo id=\"5\"/><photo id=\"2\"/></event><event><photo id=\"9\"/></event></events>");
		// Ids keep their order inside each event, 5 before 2, and events keep document order.
		assertEquals(List.of(List.of(5L, 2L), List.of(9L)), new FlickrEventParser().getEvents(xml.toString()));
	}
}
