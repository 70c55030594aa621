package braralio.math;

/**
 * Sums and number formatting used by the analysis programs.
 */
public class BasicMath {

	public static double sum(double[] values) {
		double sum = 0;
		for (double value : values)
			sum += value;
		return sum;
	}

	public static int sum(int[] values) {
		int sum = 0;
		for (int value : values)
			sum += value;
		return sum;
	}

	/**
	 * Writes a number in the given base, zero-padded to the given number of digits.
	 */
	public static String convertNumber(int number, int base, int digits) {
		// A base outside 2 to 36 falls back to 10. For example, 5 in base 2 with 4 digits gives
		// "0101".
		String converted = Integer.toString(number, base);
		// Only pads: a number already longer than digits is returned whole.
		while (converted.length() < digits)
			converted = "0" + converted;
		return converted;
	}
}
