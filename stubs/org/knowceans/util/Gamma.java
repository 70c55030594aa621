// Stand-in for the knowceans utility class Gamma, which no package registry serves:
// only the member that this project calls, handing on to commons-math3.
package org.knowceans.util;

public class Gamma {

	/** The gamma function. */
	public static double fgamma(double x) {
		return org.apache.commons.math3.special.Gamma.gamma(x);
	}
}
