/*
 * Computes the distance in metres between two Geo points. It converts both latitudes to reduced
 * latitudes and iterates on the longitude difference over the auxiliary sphere until it settles.
 * It then applies a series correction for the ellipsoid's flattening.
 */
package geo;

/**
 * Distances on the WGS-84 ellipsoid.
 */
public class GeodesicDistanceCalculator {

	/**
	 * A is the semi-major axis in metres and F the flattening; B is the semi-minor axis derived
	 * from them, about 6356752.314 m.
	 */
	private static final double A = 6378137.0;
	private static final double F = 1 / 298.257223563;
	private static final double B = A * (1 - F);

	/**
	 * Vincenty's inverse formula: the distance between the two points in metres, 0 for the same
	 * point and NaN where the iteration does not converge (nearly antipodal points).
	 */
	public static double distVincenty(Geo geo1, Geo geo2) {
		double L = Math.toRadians(geo2.getLongitude() - geo1.getLongitude());
		// Reduced latitude: tan U = (1 - F) tan of the geodetic latitude.
		double U1 = Math.atan((1 - F) * Math.tan(Math.toRadians(geo1.getLatitude())));
		double U2 = Math.atan((1 - F) * Math.tan(Math.toRadians(geo2.getLatitude())));
		double sinU1 = Math.sin(U1), cosU1 = Math.cos(U1);
		double sinU2 = Math.sin(U2), cosU2 = Math.cos(U2);

		double lambda = L, lambdaP;
		double sinSigma, cosSigma, sigma, cosSqAlpha, cos2SigmaM;
		// Caps the loop at 100 passes. The counter reaches 0 only when the last pass still has not
		// converged, because a converged pass stops the loop before the decrement.
		int iterations = 100;
		do {
			double sinLambda = Math.sin(lambda), cosLambda = Math.cos(lambda);
			sinSigma = Math.sqrt((cosU2 * sinLambda) * (cosU2 * sinLambda)
					+ (cosU1 * sinU2 - sinU1 * cosU2 * cosLambda) * (cosU1 * sinU2 - sinU1 * cosU2 * cosLambda));
			if (sinSigma == 0) {
				return 0; // coincident points
			}
			cosSigma = sinU1 * sinU2 + cosU1 * cosU2 * cosLambda;
			sigma = Math.atan2(sinSigma, cosSigma);
			// Divides by sinSigma, which is why the zero case returns first.
			double sinAlpha = cosU1 * cosU2 * sinLambda / sinSigma;
			cosSqAlpha = 1 - sinAlpha * sinAlpha;
			// on the equator cosSqAlpha is 0
			cos2SigmaM = (cosSqAlpha == 0) ? 0 : cosSigma - 2 * sinU1 * sinU2 / cosSqAlpha;
			double C = F / 16 * cosSqAlpha * (4 + F * (4 - 3 * cosSqAlpha));
			// Keeps the previous lambda so the loop can stop once a pass changes it by no more
			// than 1e-12 radians.
			lambdaP = lambda;
			lambda = L + (1 - C) * F * sinAlpha
					* (sigma + C * sinSigma * (cos2SigmaM + C * cosSigma * (-1 + 2 * cos2SigmaM * cos2SigmaM)));
		} while (Math.abs(lambda - lambdaP) > 1e-12 && --iterations > 0);

		if (iterations == 0) {
			return Double.NaN;
		}

		// u² = cos²α (A² - B²) / B², which feeds the series coefficients bigA and bigB.
		double uSq = cosSqAlpha * (A * A - B * B) / (B * B);
		double bigA = 1 + uSq / 16384 * (4096 + uSq * (-768 + uSq * (320 - 175 * uSq)));
		double bigB = uSq / 1024 * (256 + uSq * (-128 + uSq * (74 - 47 * uSq)));
		double deltaSigma = bigB * sinSigma * (cos2SigmaM + bigB / 4 * (cosSigma * (-1 + 2 * cos2SigmaM * cos2SigmaM)
				- bigB / 6 * cos2SigmaM * (-3 + 4 * sinSigma * sinSigma) * (-3 + 4 * cos2SigmaM * cos2SigmaM)));

		// Geodesic length s = B · bigA · (sigma - deltaSigma).
		return B * bigA * (sigma - deltaSigma);
	}
}
