/*
 * Base for readers that wrap another AudioSource2. Format is forwarded; seek queries are forwarded
 * only when the wrapped source is a SeekableAudioSource, else it reports not seekable, position -1
 * and speed 1. close() closes the source once and clears it, so the reader must not be used after
 * that.
 */
package com.lorromex;

import javax.sound.sampled.AudioFormat;

abstract public class FilterAudioReader implements SeekableAudioSource {
	protected AudioSource2 source;

	public FilterAudioReader(AudioSource2 source) {
		this.source = source;
	}

	@Override
	public boolean isSeekable() {
		return source instanceof SeekableAudioSource ? ((SeekableAudioSource) source)
				.isSeekable()
				: false;
	}

	@Override
	public long getPosition() {
		return source instanceof SeekableAudioSource ? ((SeekableAudioSource) source)
				.getPosition()
				: -1;
	}

	@Override
	public float getSpeed() {
		return source instanceof SeekableAudioSource ? ((SeekableAudioSource) source)
				.getSpeed()
				: 1;
	}

	@Override
	public AudioFormat getFormat() {
		return source.getFormat();
	}

	@Override
	public void close() {
		if (source != null) {
			source.close();
			source = null;
		}
	}
}
