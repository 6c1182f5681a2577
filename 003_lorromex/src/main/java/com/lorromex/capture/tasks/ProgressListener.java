/*
 * Callback for playback time, dimensions and completion.
 */
package com.lorromex.capture.tasks;

public interface ProgressListener
{
	void onTime(long timeMS);

	void onDimension(int width, int height);

	void onComplete();
}
