/*
 * Serves audio from StreamReader's chunk queue. A new chunk is taken once the current one is used
 * up, and a null chunk returns -1. Each read copies at most buf.length bytes: a 3000-byte chunk
 * read with a 2048-byte buffer returns 2048, then 952.
 */
package com.lorromex.encoder;

import com.lorromex.AudioSource;
import com.lorromex.common.Log;

import javax.sound.sampled.AudioFormat;

class StreamAudioSource implements AudioSource {
	private int position;
	private byte[] buffer;
	final StreamReader reader;

	StreamAudioSource(StreamReader reader) {
		this.reader = reader;
		position = 0;
	}

	public int read(byte[] buf) {
		try {
			if (buffer == null || position == buffer.length) {
				buffer = (byte[]) reader.audioBuffer.take();
				position = 0;
			}
			if (reader.failed)
				throw new RuntimeException("Error while reading stream.");
			if (buffer == null)
				return -1;
			int len = Math.min(buf.length, buffer.length-position);
			System.arraycopy(buffer, position, buf, 0, len);
			position += len;
			return len;
		} catch (Exception e) {
			Log.error(e);
			if (reader.failed)
				throw new RuntimeException("Error while reading stream.", e);
			return -1;
		}
	}

	public AudioFormat getFormat() {
		return reader.stream.getAudioFormat();
	}

	public void finish() {
		Log.info("Audio done taking.");
		reader.audioActive = false;
	}
}
