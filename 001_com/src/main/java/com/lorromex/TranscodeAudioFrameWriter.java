package com.lorromex;

import com.lorromex.common.Logger3;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Writes decoded audio frames into an audio file; a failure sets the error flag and stops the
 * decode.
 */
class TranscodeAudioFrameWriter implements NativeDecoder.AudioFrameCallback {
	final AudioFileWriter writer;
	final AtomicBoolean error;

	TranscodeAudioFrameWriter(AudioFileWriter writer, AtomicBoolean error) {
		this.writer = writer;
		this.error = error;
	}

	public boolean onAudioFrame(long offset, ByteBuffer data, int start, int sizeInBytes) {
		try {
			byte[] bytes = new byte[sizeInBytes];
			ByteBuffer view = data.duplicate();
			view.position(start);
			view.get(bytes, 0, sizeInBytes);
			writer.writeBytes(bytes, 0, sizeInBytes);
			return true;
		} catch (Exception e) {
			Logger3.error("Failed to write transcoded audio.", e);
			error.set(true);
			return false;
		}
	}
}
