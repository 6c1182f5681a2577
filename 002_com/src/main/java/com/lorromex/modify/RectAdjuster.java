package com.lorromex.modify;

import java.awt.Rectangle;

interface RectAdjuster
{
	/**
	 * ZoomRightHandleAdjuster changes bounds in place and returns that same object.
	 */
	Rectangle adjust(int width, int height, Rectangle bounds);
}
