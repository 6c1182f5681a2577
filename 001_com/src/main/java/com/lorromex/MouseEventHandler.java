package com.lorromex;

/**
 * A native mouse listener under the recorder's names: reset for onIdle, onEvent for setCursor.
 * An implementer gives one name of each pair; the other passes on to it.
 */
public interface MouseEventHandler extends MouseListener {
	default void reset() {
		onIdle();
	}

	default void onIdle() {
		reset();
	}

	default void onEvent(MouseCursor cursor) {
		setCursor(cursor);
	}

	default void setCursor(MouseCursor cursor) {
		onEvent(cursor);
	}
}
