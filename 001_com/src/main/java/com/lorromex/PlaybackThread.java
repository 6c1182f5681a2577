package com.lorromex;

/**
 * Plays an audio source on the sound output from a start position (see AudioPlayer).
 */
public class PlaybackThread extends AudioPlayer {
	public PlaybackThread(AudioSource2 source, long startPosition) {
		super(source, startPosition);
	}
}
