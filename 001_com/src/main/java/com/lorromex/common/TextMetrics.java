package com.lorromex.common;

import java.awt.Font;

/**
 * Plain holder pairing a font with its ascent and descent values.
 */
public class TextMetrics 
{	
	public Font font;

	public int ascent;
	public int descent;
	/** The text's width at font, and its height above the baseline (the ascent). */
	public int width;
	public int height;
}
