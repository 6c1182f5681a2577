package com.lorromex;

/**
 * A mouse event listener that is also told the capture time when no event was sent for it.
 */
public interface TimedMouseEventListener extends MouseEventListener {
	void onTick(long time);
}
