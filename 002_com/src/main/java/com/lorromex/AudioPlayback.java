package com.lorromex;

import javax.sound.sampled.AudioFormat;

/**
 * Plays an audio source from a start time (see AudioPlayer), under the name the script recorder
 * gives it.
 */
public class AudioPlayback extends AudioPlayer {
	public AudioPlayback(AudioSource source, long startMS) {
		super(new SourceReader(source), startMS);
	}

	/** Whether the audio has played to its end. */
	public boolean isDone() {
		return finished;
	}

	/** An audio source read as the player reads its audio. */
	static class SourceReader implements AudioSource2 {
		final AudioSource source;

		SourceReader(AudioSource source) {
			this.source = source;
		}

		public int read2(byte[] buffer) {
			return source.read(buffer);
		}

		public AudioFormat getFormat() {
			return source.getFormat();
		}

		public void close() {
			source.close();
		}
	}
}
