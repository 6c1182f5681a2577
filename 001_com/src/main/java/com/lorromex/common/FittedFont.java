package com.lorromex.common;

import java.awt.Font;

/** A font sized so that a text fits a frame, and the size the text then takes. */
public class FittedFont
{
	public Font font;
	public int width;
	public int height;
}
