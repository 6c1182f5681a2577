package com.lorromex;

/**
 * Told of a new int value (a level, a sample rate, a position).
 */
public interface ValueChangeListener {
	void onValue(int value);
}
