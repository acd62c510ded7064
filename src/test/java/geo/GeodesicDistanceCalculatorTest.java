/*
 * Checks that distVincenty returns metres, gives the same value in both directions, gives zero for
 * a point and its copy, and yields NaN for nearly opposite points on the globe.
 */
package geo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class GeodesicDistanceCalculatorTest {

	@Test
	void vincentyDistanceInMetres() {
		// Flinders Peak to Buninyong, Vincenty's own example: 54972.271 m
		Geo flindersPeak = new Geo(144.42486788888888, -37.95103341666667);
		Geo buninyong = new Geo(143.92649552777777, -37.65282113888889);
		assertEquals(54972.271, GeodesicDistanceCalculator.distVincenty(flindersPeak, buninyong), 0.001);
		assertEquals(54972.271, GeodesicDistanceCalculator.distVincenty(buninyong, flindersPeak), 0.001);
		assertEquals(0, GeodesicDistanceCalculator.distVincenty(buninyong, new Geo(143.92649552777777, -37.65282113888889)));
	}

	@Test
	void nearlyAntipodalPointsGiveNaN() {
		// The points are 179.7 degrees apart in longitude and half a degree in latitude, close to
		// antipodal. The expected result is NaN rather than a distance, so callers must test for
		// it.
		assertTrue(Double.isNaN(GeodesicDistanceCalculator.distVincenty(new Geo(0, 0), new Geo(179.7, 0.5))));
	}
}
