package com.lorromex.modify;

import java.awt.Rectangle;

interface RectAdjuster
{
	/**
	 * ZoomRectAdjuster3 changes bounds in place and returns that same object.
	 */
	Rectangle adjust(int width, int height, Rectangle bounds);
}
