/*
 * Implements every MouseListener callback as a no-op, so it serves as a listener that ignores
 * input.
 */
package com.lorromex;

import java.awt.Point;

public class NoOpInputListener implements MouseListener {

	public NoOpInputListener() {
	}

	public void setCursor(MouseCursor event) {
	}

	public void onIdle() {
	}

	public void onMousePress(Point point, MouseListener.Button button) {
	}

	public void onMouseRelease(Point point, MouseListener.Button button) {
	}

	public void onMouseMove(Point point) {
	}

	/**
	 * The onButton and onMove methods delegate to the matching onMouse methods, so a subclass that
	 * overrides those methods receives both kinds of call.
	 */
	public void onButtonDown(Point point, MouseListener.Button button) {
		onMousePress(point, button);
	}

	public void onButtonUp(Point point, MouseListener.Button button) {
		onMouseRelease(point, button);
	}

	public void onMove(Point point) {
		onMouseMove(point);
	}

}
