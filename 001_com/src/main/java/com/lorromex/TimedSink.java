package com.lorromex;

/**
 * Draws timed images; getPosition is the time up to which it holds what was written (-1: none).
 */
public interface TimedSink {
	long getPosition();

	void write(ImageSource image, long positionMs, RegionListener listener);

	void close();
}
