package com.lorromex.common;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;

/** Screens and their work areas (the screen without task bar and menu bar). */
public class ScreenUtils
{
	private static Rectangle workArea(GraphicsConfiguration gc)
	{
		Rectangle bounds = gc.getBounds();
		Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(gc);
		return new Rectangle(bounds.x + insets.left, bounds.y + insets.top,
				bounds.width - insets.left - insets.right, bounds.height - insets.top - insets.bottom);
	}

	/**
	 * The work area of the screen that holds most of area, or null when no screen touches it (or
	 * there is no screen).
	 */
	public static Rectangle fitToScreen(Rectangle area)
	{
		if (area == null || GraphicsEnvironment.isHeadless())
			return null;
		GraphicsConfiguration best = null;
		long bestOverlap = -1;
		for (GraphicsDevice device : GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices())
		{
			GraphicsConfiguration gc = device.getDefaultConfiguration();
			Rectangle overlap = gc.getBounds().intersection(area);
			long size = overlap.isEmpty() ? 0 : (long) overlap.width * overlap.height;
			if (size > bestOverlap && (size > 0 || gc.getBounds().contains(area.getLocation())))
			{
				best = gc;
				bestOverlap = size;
			}
		}
		return best == null ? null : workArea(best);
	}

	public static Rectangle getWorkAreaFor(Rectangle area)
	{
		return fitToScreen(area);
	}

	/** All screens together. */
	public static Rectangle getUnionBounds()
	{
		Rectangle result = new Rectangle();
		if (GraphicsEnvironment.isHeadless())
			return result;
		for (GraphicsDevice device : GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices())
			result = result.isEmpty() ? device.getDefaultConfiguration().getBounds() : result.union(device.getDefaultConfiguration().getBounds());
		return result;
	}

	/**
	 * The offset, at most the given one, by which point can move and stay inside bounds (null:
	 * inside all screens).
	 */
	public static Point clampOffset(Point point, Point offset, Rectangle bounds)
	{
		if (bounds == null)
			bounds = getUnionBounds();
		if (bounds.isEmpty())
			return new Point(offset);
		int x = Math.max(bounds.x, Math.min(point.x + offset.x, bounds.x + bounds.width));
		int y = Math.max(bounds.y, Math.min(point.y + offset.y, bounds.y + bounds.height));
		return new Point(x - point.x, y - point.y);
	}
}
