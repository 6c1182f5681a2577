package com.lorromex;

/**
 * A seekable audio source as recorder readers give it.
 */
public interface AudioStream extends SeekableAudioSource {

	/** The same as read2, for callers that read by this name. */
	default int read(byte[] buffer) {
		return read2(buffer);
	}
}
