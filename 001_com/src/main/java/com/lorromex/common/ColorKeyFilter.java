/*
 * Makes pixels whose RGB equals the key color fully transparent, whatever their alpha, and keeps
 * their RGB bits. Other pixels pass through unchanged.
 */
package com.lorromex.common;

import java.awt.Color;
import java.awt.image.RGBImageFilter;

final class ColorKeyFilter extends RGBImageFilter {
	public int targetRgb;
	final Color color;

	ColorKeyFilter(Color c) {
		super();
		color = c;
		targetRgb = color.getRGB() | 0xFF000000;
	}

	@Override
	public final int filterRGB(int x, int y, int rgb) {
		if ((rgb | 0xFF000000) == targetRgb) {
			return 0x00FFFFFF & rgb;
		} else {
			return rgb;
		}
	}
}
