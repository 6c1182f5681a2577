/*
 * Runnable playback that can also be paused and resumed.
 */
package com.lorromex.capture.tasks;

public interface PlaybackRunnable extends Runnable
{
	void setPaused(boolean paused);
}
