/*
 * Makes each pixel whose color matches the key color, with alpha ignored, fully transparent while
 * keeping its RGB bits.
 */
package com.lorromex.common;

import java.awt.Color;
import java.awt.image.RGBImageFilter;

class ColorKeyFilter extends RGBImageFilter
{
	public int keyRgb;
	final Color keyColor;

	ColorKeyFilter( Color keyColor )
	{
		this.keyColor = keyColor;
		keyRgb = keyColor.getRGB() | 0xff000000;
	}

	@Override
	public final int filterRGB( int x, int y, int rgb )
	{
		if( (rgb | 0xff000000) == keyRgb ) return rgb & 0x00ffffff;
		return rgb;
	}
}
