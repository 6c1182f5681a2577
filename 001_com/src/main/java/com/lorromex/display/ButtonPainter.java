package com.lorromex.display;

import java.awt.Graphics2D;

import javax.swing.JComponent;

/**
 * Pluggable painting step that draws onto g for component c.
 */
public interface ButtonPainter
{
	/** Paints a button to the specified graphics object. */
	void paint(Graphics2D g, JComponent c);
}
