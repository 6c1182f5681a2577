/*
 * Something that paints itself onto a Graphics2D and reports its width and height.
 */
package com.lorromex.common;

import java.awt.Graphics2D;

public interface Drawable {
	void draw(Graphics2D g2);

	int getWidth3();

	int getHeight3();
}
