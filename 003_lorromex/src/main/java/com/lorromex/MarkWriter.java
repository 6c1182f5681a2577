package com.lorromex;

import com.lorromex.common.TmpDir;

import javax.sound.sampled.AudioFormat;

/**
 * Writes the second audio track of a capture (the internal audio, beside the microphone).
 */
public class MarkWriter implements BufferConsumer {
	private final AudioBufferListener stream;

	MarkWriter(AudioBufferListener stream) {
		this.stream = stream;
	}

	public static MarkWriter create(String name, AudioFormat format) {
		return new MarkWriter(NativeAudioHelper.createStream(TmpDir.forKey(name), name, format));
	}

	public void write(byte[] buf, int length) {
		stream.onBuffer(buf, length);
	}

	/** Ends the track. */
	public void flush() {
		stream.onEnd();
	}
}
