package com.lorromex;

/**
 * Told of each cursor a playback reads.
 */
public interface CursorListener {
	void onCursor(TimedData cursor);
}
