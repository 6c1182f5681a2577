package com.bric.geom;

import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

/**
 * Stand-in for the shape library's rectangle-to-rectangle transform (com.bric.geom, in the
 * obfuscated form the program calls).
 */
public final class o {

	private o() {
	}

	/** The transform that maps rectangle from onto rectangle to: scale, then move. */
	public static AffineTransform a(Rectangle2D from, Rectangle2D to) {
		AffineTransform t = new AffineTransform();
		t.translate(to.getX(), to.getY());
		t.scale(to.getWidth() / from.getWidth(), to.getHeight() / from.getHeight());
		t.translate(-from.getX(), -from.getY());
		return t;
	}
}
