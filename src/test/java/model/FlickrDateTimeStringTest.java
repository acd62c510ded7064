/*
 * Checks that FlickrDateTimeString reads the year-month-day hour-minute-second text, with or
 * without a fractional suffix. It also checks that isBefore and compareTo order values by time,
 * and that other layouts, a missing time and out-of-range fields throw IllegalArgumentException.
 */
package model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class FlickrDateTimeStringTest {

	@Test
	void readsTheFieldsWithOrWithoutAFraction() {
		FlickrDateTimeString time = new FlickrDateTimeString("2009-05-27 20:45:07.0");
		assertEquals(2009, time.getYear());
		assertEquals(5, time.getMonth());
		assertEquals(27, time.getDay());
		assertEquals(20, time.getHours());
		// The trailing .0 does not matter: the times with and without it compare equal.
		assertEquals(0, time.compareTo(new FlickrDateTimeString("2009-05-27 20:45:07")));
	}

	@Test
	void ordersByTime() {
		FlickrDateTimeString earlier = new FlickrDateTimeString("2009-05-27 23:59:59");
		// Half a second past the next midnight must sort after the last second of the previous
		// day, so the ordering crosses the day boundary.
		FlickrDateTimeString later = new FlickrDateTimeString("2009-05-28 00:00:00.5");
		assertTrue(earlier.isBefore(later));
		assertFalse(later.isBefore(earlier));
		// isBefore is strict: an equal time is not before itself.
		assertFalse(earlier.isBefore(new FlickrDateTimeString("2009-05-27 23:59:59")));
		assertTrue(earlier.compareTo(later) < 0);
		assertTrue(later.compareTo(earlier) > 0);
	}

	@Test
	void refusesOtherTextAndImpossibleDates() {
		assertThrows(IllegalArgumentException.class, () -> new FlickrDateTimeString("27/05/2009 20:45"));
		assertThrows(IllegalArgumentException.class, () -> new FlickrDateTimeString("2009-05-27"));
		// A day that does not exist in its month and hour 24 are both refused, not rolled over.
		assertThrows(IllegalArgumentException.class, () -> new FlickrDateTimeString("2009-02-30 10:00:00"));
		assertThrows(IllegalArgumentException.class, () -> new FlickrDateTimeString("2009-05-27 24:00:00"));
	}
}
