/*
 * Mouse listener that calls reset on the owning capture frame each time a mouse button is pressed.
 */
package com.lorromex.display;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ClickResetListener extends MouseAdapter {
	final CaptureFrame owner;

	ClickResetListener(CaptureFrame owner) {
		this.owner = owner;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		this.owner.reset();
	}
}
