package com.lorromex;

/**
 * Receives the captured mouse states of a recording, then its end.
 */
public interface MouseEventListener {
	void onMouseEvent(CapturedMouse mouse);

	void onEnd();
}
