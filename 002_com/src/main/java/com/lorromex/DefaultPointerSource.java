/*
 * Pointer tracker that reports MouseTracker's mouse position; reset does nothing.
 */
package com.lorromex;

import java.awt.Point;

class DefaultPointerSource
	implements PointerTracker
{

	public Point getPosition()
	{
		return MouseTracker.getMousePosition();
	}

	public void reset()
	{
	}
}
