package com.lorromex.display;

import java.awt.Graphics;

/**
 * Displays the visual aspects of a ButtonItem.
 */
public interface ItemPainter
{
	/**
	 * Draws the given item onto g.
	 */
	void paint(ButtonItem item, Graphics g);
}
