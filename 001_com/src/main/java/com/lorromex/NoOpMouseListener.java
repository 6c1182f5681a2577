/*
 * Implements MouseListener with empty methods, so idle, button, move and cursor events are all
 * ignored.
 */
package com.lorromex;

import java.awt.Point;

public class NoOpMouseListener implements MouseListener {
	@Override
	public void onIdle() {
	}

	@Override
	public void onButtonDown(Point location, Button button) {
	}

	@Override
	public void onButtonUp(Point location, Button button) {
	}

	@Override
	public void onMove(Point location) {
	}

	@Override
	public void setCursor(MouseCursor cursor) {
	}
}
