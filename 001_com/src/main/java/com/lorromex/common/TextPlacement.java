/*
 * Font, location point and size for placing text; the constructor wraps x and y into a new Point.
 */
package com.lorromex.common;

import java.awt.Font;
import java.awt.Point;

public class TextPlacement 
{
	public Font font;
	public Point location;
	
	public int width;
	public int height;
	
	public TextPlacement(Font font, int x, int y, int width, int height)
	{
		this.font = font;
		this.location = new Point(x, y);
		this.width = width;
		this.height = height;
	}
}
