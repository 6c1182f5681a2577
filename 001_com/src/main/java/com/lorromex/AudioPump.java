package com.lorromex;

/**
 * The bytes of an audio source as a stream, for the native encoder to pull (see
 * LimitedInputStream).
 */
public class AudioPump extends LimitedInputStream {
	public AudioPump(AudioSource2 source) {
		super(source);
	}
}
