package model;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.time.temporal.ChronoField;

/**
 * The time a photo was taken, from text such as "2009-05-27 20:45:00" or "2009-05-27 20:45:00.0".
 */
public class FlickrDateTimeString implements Comparable<FlickrDateTimeString> {

	/**
	 * The year is written uuuu, not yyyy, because with STRICT resolving yyyy needs an era and
	 * parsing fails. The optional part accepts a point followed by 1 to 9 fraction digits.
	 */
	private static final DateTimeFormatter FORMAT = new DateTimeFormatterBuilder()
		.appendPattern("uuuu-MM-dd HH:mm:ss")
		.optionalStart().appendFraction(ChronoField.NANO_OF_SECOND, 1, 9, true).optionalEnd()
		.toFormatter().withResolverStyle(ResolverStyle.STRICT);

	protected LocalDateTime dateTime;

	/**
	 * @throws IllegalArgumentException for text in another format or an impossible date
	 */
	public FlickrDateTimeString(String text) {
		try {
			// Surrounding whitespace is accepted. A null text throws NullPointerException, which
			// is not wrapped. STRICT rejects 2009-02-30 instead of clamping it.
			this.dateTime = LocalDateTime.parse(text.trim(), FORMAT);
		} catch (DateTimeParseException e) {
			throw new IllegalArgumentException("Illegal date-time string: " + text, e);
		}
	}

	public int getYear() {
		return dateTime.getYear();
	}

	/** 1 to 12 */
	public int getMonth() {
		return dateTime.getMonthValue();
	}

	/** day of the month */
	public int getDay() {
		return dateTime.getDayOfMonth();
	}

	/** 0 to 23 */
	public int getHours() {
		return dateTime.getHour();
	}

	/** Strictly earlier than the other time. */
	public boolean isBefore(FlickrDateTimeString other) {
		return dateTime.isBefore(other.dateTime);
	}

	@Override
	public int compareTo(FlickrDateTimeString other) {
		// The fraction of a second takes part, so ":00" and ":00.5" differ.
		return dateTime.compareTo(other.dateTime);
	}
}
