package com.lorromex;

import java.awt.Point;

/**
 * These are native mouse callbacks. MouseInputTracker queues button events and ignores moves and
 * idle calls.
 */
public interface MouseListener {

	void onIdle();

	void onButtonDown(Point point, MouseListener$Button button);

	void onButtonUp(Point point, MouseListener$Button button);

	void onMove(Point point);

	void setCursor(MouseCursor cursor);
}
