package com.lorromex;

import java.awt.Point;

/**
 * Passes the native mouse events on to a listener.
 */
public class ForwardingMouseListener implements NativeMouseListener {
	private final NativeMouseListener target;

	public ForwardingMouseListener(NativeMouseListener target) {
		this.target = target;
	}

	public void onIdle() {
		target.onIdle();
	}

	public void onButtonDown(Point point, MouseListener.Button button) {
		target.onButtonDown(point, button);
	}

	public void onButtonUp(Point point, MouseListener.Button button) {
		target.onButtonUp(point, button);
	}

	public void onMove(Point point) {
		target.onMove(point);
	}

	public void setCursor(MouseCursor cursor) {
		target.setCursor(cursor);
	}
}
