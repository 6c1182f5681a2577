package com.lorromex.common;

import java.awt.Rectangle;

/**
 * Mutable pair of a scale factor and a rectangle, both public.
 */
public class ScaledPosition {
	public float scale;
	public Rectangle position;

	@Override
	public String toString() {
		return "Scaled{" +
			"scale=" + scale +
			", position=" + position +
			'}';
	}
}
