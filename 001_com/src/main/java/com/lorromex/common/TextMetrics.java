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
}
