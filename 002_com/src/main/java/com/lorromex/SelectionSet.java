package com.lorromex;

import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * The web cam area of a recording (see WindowSettings), under the name the publish and edit code
 * gives it.
 */
public class SelectionSet extends WindowSettings {
	public SelectionSet(String srcLoc) {
		super(srcLoc);
	}

	/** The web cam area on a screen of the given size. */
	public Rectangle getArea(Dimension fullscreenSize) {
		return loadArea(fullscreenSize);
	}
}
