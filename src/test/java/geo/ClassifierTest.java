package geo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import branolio.TestDataRoot;

import dataset.create.PhotoCopy.MediaevalCity;

import geo.VenueClassifier.MediaevalVenue;

import java.util.ArrayList;
import java.util.List;

import model.FlickrImageMetadata;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The classifiers with the tag models shipped in mediaeval/.
 */
class ClassifierTest {

	@BeforeAll
	static void copyModels() throws Exception {
		// The tag models are copied once for the whole class.
		TestDataRoot.copyShippedResources();
	}

	private static FlickrImageMetadata photo(Double latitude, Double longitude, String... tags) {
		FlickrImageMetadata photo = new FlickrImageMetadata(1L, "http://flickr/1.jpg", new ArrayList<String>(List.of(tags)));
		photo.setTitle("");
		if (latitude != null)
			photo.setGeo(new Geo(longitude, latitude));
		return photo;
	}

	@Test
	void cityByGeoThenByTags() {
		CityClassifier classifier = new CityClassifier();
		// the location decides, whatever the tags say
		assertEquals(MediaevalCity.Barcelona, classifier.detectCity(photo(41.38, 2.17, "roma", "colosseum")));
		// Two Rome tags outweigh one Barcelona tag.
		assertEquals(MediaevalCity.Rome, classifier.detectCity(photo(null, null, "roma", "colosseum", "barcelona")));
		// a tie goes to the earlier city
		assertEquals(MediaevalCity.Amsterdam, classifier.detectCity(photo(null, null, "barcelona", "amsterdam")));
		assertNull(classifier.detectCity(photo(null, null, "music")));
	}

	@Test
	void venueWithin500MetresOrByTags() {
		VenueClassifier classifier = new VenueClassifier(new CityClassifier());
		// 52.38 lies 0.016 degrees (about 1.8 km) north of 52.364, outside the 500 m radius.
		assertEquals(MediaevalVenue.PARADISO, classifier.detectVenue(photo(52.364, 4.8839)));
		assertNull(classifier.detectVenue(photo(52.38, 4.8839)));

		// the venue's city and one of its tags
		assertEquals(MediaevalVenue.PARC_DEL_FORUM, classifier.detectVenue(photo(null, null, "barcelona", "festival")));
		// The city tag alone is not enough; ramblas is expected not to be one of the venue's tags.
		assertNull(classifier.detectVenue(photo(null, null, "barcelona", "ramblas")));
		// the venue's name and one of its tags
		assertEquals(MediaevalVenue.PARADISO, classifier.detectVenue(photo(null, null, "paradiso", "gig")));
		// neither city nor name: more than two tags
		assertEquals(MediaevalVenue.PARADISO, classifier.detectVenue(photo(null, null, "concert", "live", "gig")));
		assertNull(classifier.detectVenue(photo(null, null, "concert", "live", "music")));
	}
}
