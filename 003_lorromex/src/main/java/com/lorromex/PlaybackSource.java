package com.lorromex;

/**
 * A source of playback positions that can be started, stopped and aborted; getPosition returns -1
 * once it has ended.
 */
public interface PlaybackSource {
	void start();

	void stop();

	void abort();

	boolean isDone();

	long getPosition();
}
