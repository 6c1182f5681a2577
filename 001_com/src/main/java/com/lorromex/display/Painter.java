/*
 * Callback that draws extra content with the given Graphics2D; EditButton takes these through
 * addPainter.
 */
package com.lorromex.display;

import java.awt.Graphics2D;

public interface Painter {
	void paint(Graphics2D g);
}
