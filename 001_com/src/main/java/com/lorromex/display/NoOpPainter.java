package com.lorromex.display;

import java.awt.Graphics2D;

import javax.swing.JComponent;

/*  A Painter that does nothing. */
final class NoOpPainter implements ButtonPainter {
	
	/**
	 * Draws nothing and leaves the Graphics2D state unchanged.
	 */
	@Override
	public void paint(Graphics2D g, JComponent c) {
		
	}

}
