/*
 * Limits the max-time menu window to the bounds of the screen that currently shows the control
 * frame's draggable window.
 */
package com.lorromex.display;

import java.awt.Rectangle;

class MaxTimeMenuBoundsProvider implements BoundsProvider {
	final MaxTimeMenuAction owner;

	MaxTimeMenuBoundsProvider(MaxTimeMenuAction action) {
		owner = action;
	}

	@Override
	public Rectangle getBounds() {
		return owner.controlFrame.draggableFrame.getWindow()
				.getGraphicsConfiguration().getBounds();
	}
}
