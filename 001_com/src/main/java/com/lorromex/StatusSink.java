package com.lorromex;

/**
 * Shows a short status text (such as the hot key pressed) and clears it.
 */
public interface StatusSink {
	void show(String text);

	void clear();
}
