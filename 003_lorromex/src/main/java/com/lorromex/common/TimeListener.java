package com.lorromex.common;

/** Follows the time of a recording or playback, then its end. */
public interface TimeListener
{
	void onTime(long time);

	void onDone(boolean completed);

	default void timeChanged(long time) {
		onTime(time);
	}
}
