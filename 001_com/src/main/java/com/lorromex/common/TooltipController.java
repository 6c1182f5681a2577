package com.lorromex.common;

import java.awt.Rectangle;

/** Shows the title of the link under the mouse near the link's screen bounds, and hides it. */
public interface TooltipController
{
	void show(String title, Rectangle screenBounds);

	void hide();
}
