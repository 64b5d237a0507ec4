/*
 * Passes straight to Math.asin, with no approximation or table.
 */
package telbenia.utility;

public class FastTrig {

	public static double asin(double value) {
		return Math.asin(value);
	}
}
