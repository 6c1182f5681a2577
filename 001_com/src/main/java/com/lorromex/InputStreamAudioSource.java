package com.lorromex;

import java.io.IOException;
import java.io.InputStream;

import javax.sound.sampled.AudioFormat;

/**
 * Audio read from a stream of raw samples in the given format. Each read fills the buffer as far
 * as the stream allows; -1 at the end.
 */
public class InputStreamAudioSource implements AudioSource2 {
	private final InputStream in;
	private final AudioFormat format;

	public InputStreamAudioSource(InputStream in, AudioFormat format) {
		this.in = in;
		this.format = format;
	}

	public int read2(byte[] array) {
		try {
			int total = 0;
			while (total < array.length) {
				int n = in.read(array, total, array.length - total);
				if (n < 0) break;
				total += n;
			}
			return total == 0 && array.length > 0 ? -1 : total;
		} catch (IOException e) {
			throw new RuntimeException("Failed to read audio stream.", e);
		}
	}

	public AudioFormat getFormat() {
		return format;
	}

	public void close() {
		try {
			in.close();
		} catch (IOException e) {
			throw new RuntimeException("Failed to close audio stream.", e);
		}
	}
}
