/*
 * Draws onto a given Graphics through its single paint method.
 */
package com.lorromex.display;

import java.awt.Graphics;

public interface Painter3 {

	void paint(Graphics g);
	
}
