package com.lorromex;

import java.awt.Point;

/**
 * These are native mouse callbacks. MouseInputTracker queues button events and ignores moves and
 * idle calls.
 */
public interface MouseListener {

	void onIdle();

	void onButtonDown(Point point, MouseListener.Button button);

	void onButtonUp(Point point, MouseListener.Button button);

	void onMove(Point point);

	void setCursor(MouseCursor cursor);

	/** The mouse buttons, in the order of the native button numbers 1, 2, 3. */
	public enum Button {
		left, right, middle
	}
}
