package com.lorromex.common;

import java.awt.Font;
import java.awt.Point;

/** A font sized so that a text fits a box, and where to draw it (baseline) to centre it there. */
public class FittedText
{
	public Font font;
	public Point offset;
}
