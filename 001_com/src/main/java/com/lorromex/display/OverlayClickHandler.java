/*
 * Runs the overlay's click action when the mouse is both pressed and released inside the overlay's
 * icon bounds.
 */
package com.lorromex.display;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class OverlayClickHandler extends MouseAdapter {
	final PauseOverlayWindow overlay;
	boolean pressed = false;
	OverlayClickHandler(PauseOverlayWindow overlay) {
		super();
		this.overlay = overlay;
	}

	@Override
	public void mousePressed(MouseEvent e)
	{

		if (overlay.bounds.contains(e.getPoint())) {
			pressed = true;
		}

	}

	@Override
	public void mouseReleased(MouseEvent e)
	{

		// Dragging out before the release cancels the click, and pressed is reset on every
		// release.
		if (pressed && overlay.bounds.contains(e.getPoint())) {
			overlay.clickAction.run();
		}

		pressed = false;
	}
}
