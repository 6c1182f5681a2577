package com.lorromex.common.geom;

/**
 * Snaps angles to the nearest multiple of 45 degrees.
 */
public class AngleSnap {
	static final double STEP = Math.PI / 4;

	/**
	 * The angle in radians rounded to the nearest multiple of 45 degrees; 0.7 (about 40 degrees)
	 * gives PI/4.
	 */
	public static double snap(double radians) {
		return Math.round(radians / STEP) * STEP;
	}
}
