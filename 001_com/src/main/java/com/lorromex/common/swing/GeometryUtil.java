package com.lorromex.common.swing;

/**
 * Geometry helpers for the editors.
 */
public class GeometryUtil {
	/**
	 * Converts an angle in radians to whole degrees, rounded to the nearest multiple of step. For
	 * example 0.7 radians (40.1 degrees) with step 5 gives 40.
	 */
	public static int snapToDegrees(double radians, int step) {
		return (int) Math.round(Math.toDegrees(radians) / step) * step;
	}
}
