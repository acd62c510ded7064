/*
 * Checks CommonFunctions.isRelatedToSoccerEvent against a five-term soccer model: how many model
 * terms tags and title must hold, how including the description raises that count, and how a model
 * of under five terms needs one match.
 */
package branolio;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import model.FlickrImageMetadata;

import org.junit.jupiter.api.Test;

class CommonFunctionsTest {

	private static final Set<String> MODEL = Set.of("soccer", "football", "goal", "match", "stadium");

	/**
	 * Copies the tags into an ArrayList so the metadata receives a changeable list; every test
	 * photo has id 1.
	 */
	private static FlickrImageMetadata photo(String title, String description, String... tags) {
		FlickrImageMetadata photo = new FlickrImageMetadata(1L, "http://flickr/1.jpg", new ArrayList<String>(List.of(tags)));
		photo.setTitle(title);
		photo.setDescription(description);
		return photo;
	}

	@Test
	void tagsAndTitleNeedMoreThanTwoModelTerms() {
		// Three matching tags pass and two fail.
		assertTrue(CommonFunctions.isRelatedToSoccerEvent(photo("", null, "soccer", "football", "goal"), MODEL, false));
		assertFalse(CommonFunctions.isRelatedToSoccerEvent(photo("", null, "soccer", "football"), MODEL, false));
		// no token matches, but the title holds three model terms
		assertTrue(CommonFunctions.isRelatedToSoccerEvent(photo("soccerfans matchday stadiumtour", null), MODEL, false));
		// Two title terms fail, just as two tags do.
		assertFalse(CommonFunctions.isRelatedToSoccerEvent(photo("soccerfans matchday", null), MODEL, false));
	}

	@Test
	void withTheDescriptionMoreThanThreeAreNeeded() {
		assertFalse(CommonFunctions.isRelatedToSoccerEvent(photo("", null, "soccer", "football", "goal"), MODEL, true));
		// With the description flag set, three tags fail alone. The word match in the description
		// makes four, which passes.
		assertTrue(CommonFunctions.isRelatedToSoccerEvent(photo("", "a great match", "soccer", "football", "goal"), MODEL, true));
	}

	@Test
	void aModelUnderFiveTermsNeedsOneMatch() {
		// With a two-term model a single matching tag is enough.
		Set<String> small = Set.of("soccer", "football");
		assertTrue(CommonFunctions.isRelatedToSoccerEvent(photo("", null, "soccer"), small, false));
		assertFalse(CommonFunctions.isRelatedToSoccerEvent(photo("", null, "canal"), small, false));
	}
}
