/*
 * Mouse listener that calls reset on the owning capture frame on every mouse press.
 */
package com.lorromex.display;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PressResetListener extends MouseAdapter {
	final CaptureFrame owner;

	PressResetListener(CaptureFrame owner) {
		this.owner = owner;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		this.owner.reset();
	}
}
