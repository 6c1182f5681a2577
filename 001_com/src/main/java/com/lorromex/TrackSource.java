package com.lorromex;

/**
 * Creates the stream (a playable, an audio reader) that starts at a time in milliseconds.
 */
public interface TrackSource {
	Object createAt(long time);
}
