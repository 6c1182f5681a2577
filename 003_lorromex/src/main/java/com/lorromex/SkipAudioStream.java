package com.lorromex;

import javax.sound.sampled.AudioFormat;

/**
 * An audio stream that ends lengthMs into the stream it reads, so what follows is skipped (see
 * LimitedReader).
 */
public class SkipAudioStream extends LimitedReader {
	public SkipAudioStream(final AudioStream in, long lengthMs) {
		super(new AudioReader() {
			public int read(byte[] buffer) {
				return in.read(buffer);
			}

			public AudioFormat getFormat() {
				return in.getFormat();
			}

			public void close() {
				in.close();
			}
		}, lengthMs);
	}
}
