/*
 * Names two outline fill modes and gives a helper that derives a darker, more saturated shade of a
 * color.
 */
package com.lorromex.edit.value;

import java.awt.Color;

public enum OutlineFillValue {
	fill_color,
	fill_simple_gradient;

	public static Color shadeColor(Color c) {
		int r = c.getRed();
		int g = c.getGreen();
		int b = c.getBlue();
		int a = c.getAlpha();
		
		float[] hsb = new float[3];
		Color.RGBtoHSB(r, g, b, hsb);
		// Brightness 0.5 becomes 0.5*0.9-0.1 = 0.35, and saturation 0.3 becomes 0.5; both are
		// clamped to 0..1. Alpha is reapplied because HSBtoRGB drops it.
		hsb[2] =(float)  Math.max(0,  hsb[2]*0.9 - 0.1);
		hsb[1] =(float)  Math.min(1,  hsb[1]*4f/3f + 0.1);
		int rgb = Color.HSBtoRGB(hsb[0], hsb[1], hsb[2]);
		r = (rgb >> 16) & 0xFF;
		g = (rgb >> 8) & 0xFF;
		b = (rgb >> 0) & 0xFF;
		return new Color(r,g,b,a);
	}
}
