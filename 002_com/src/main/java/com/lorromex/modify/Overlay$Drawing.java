package com.lorromex.modify;

import java.awt.Color;
import java.awt.Point;
import java.io.Serializable;

/**
 * The shape, colour, stroke thickness and points of a drawn overlay.
 */
public class Overlay$Drawing implements Serializable
{
	private static final long serialVersionUID = 1l;

	Overlay$Drawing$Type type;
	Color color;
	int thickness;
	Point[] points;

	/**
	 * Points are copied one by one so that marks never share Point objects with the overlay. Color
	 * is immutable and is shared.
	 */
	public Overlay$Drawing(Overlay$Drawing other)
	{
		this.type = other.type;
		this.color = other.color;
		this.thickness = other.thickness;

		if (other.points != null)
		{
			this.points = new Point[other.points.length];
			int i = 0;
			for (Point point : other.points)
				this.points[i++] = new Point(point);
		}
	}

	public Overlay$Drawing(Overlay$Drawing$Type type, Color color, int thickness)
	{
		this.type = type;
		this.color = color;
		this.thickness = thickness;
	}

	public Overlay$Drawing(Overlay$Drawing$Type type, Color color, int thickness, Point... points)
	{
		this.type = type;
		this.color = color;
		this.thickness = thickness;
		// The varargs array is stored as given and is not copied.
		this.points = points;
	}
}
