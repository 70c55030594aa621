package braralio.geo;

/**
 * Conversions between cartesian and geographic coordinates.
 */
public class Coordinates {

	/**
	 * The direction of the vector (x, y, z) as {latitude, longitude} in degrees.
	 */
	public static double[] toSpherical(double x, double y, double z) {
		// Measuring z against the horizontal length keeps latitude within -90 to 90, so (0, 0, 1)
		// gives {90, 0}.
		double latitude = Math.toDegrees(Math.atan2(z, Math.sqrt(x * x + y * y)));
		double longitude = Math.toDegrees(Math.atan2(y, x));
		return new double[] { latitude, longitude };
	}
}
