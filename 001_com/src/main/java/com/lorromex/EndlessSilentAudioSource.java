package com.lorromex;

import java.util.Arrays;

import javax.sound.sampled.AudioFormat;

/**
 * Silence in the given format without end; callers limit it.
 */
public class EndlessSilentAudioSource implements AudioSource {
	private final AudioFormat format;

	public EndlessSilentAudioSource(AudioFormat format) {
		this.format = format;
	}

	public int read(byte[] buffer) {
		Arrays.fill(buffer, (byte) 0);
		return buffer.length;
	}

	public AudioFormat getFormat() {
		return format;
	}

	public void close() {
	}
}
