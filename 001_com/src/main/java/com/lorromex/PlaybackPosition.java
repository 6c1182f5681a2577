package com.lorromex;

/**
 * A task driven by a clock: getPosition is the next time it wants to run at (-1 when it is done),
 * setPosition runs it at the clock's time, release frees it at the end.
 */
public interface PlaybackPosition {
	long getPosition();

	void setPosition(long position);

	void release();
}
