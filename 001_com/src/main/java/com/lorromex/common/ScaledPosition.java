package com.lorromex.common;

import java.awt.Rectangle;

/**
 * Mutable pair of a scale factor and a rectangle, both public.
 */
public class ScaledPosition {
	public float scale;
	public Rectangle position;
	/** The same rectangle as position, and its size, under the names other callers read. */
	public Rectangle bounds;
	public java.awt.Dimension size;

	@Override
	public String toString() {
		return "Scaled{" +
			"scale=" + scale +
			", position=" + position +
			'}';
	}
}
