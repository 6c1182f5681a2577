package com.lorromex;

import javax.sound.sampled.AudioFormat;

/**
 * An audio reader under both reading names: read (as AudioSource readers give it) and read2 (as
 * AudioSource2 readers give it). An implementer gives one; the other passes on to it.
 */
public interface AudioReader extends AudioSource, AudioSource2 {
	AudioFormat getFormat();

	void close();

	default int read(byte[] buffer) {
		return read2(buffer);
	}

	default int read2(byte[] buffer) {
		return read(buffer);
	}
}
