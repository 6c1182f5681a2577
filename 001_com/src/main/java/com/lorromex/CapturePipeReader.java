package com.lorromex;

import java.io.IOException;

import javax.sound.sampled.AudioFormat;

/**
 * Runs on the capture thread, copying source data into the line's pipe and counting it for the
 * reading side.
 */
class CapturePipeReader implements AudioSource2 {
	final AudioCaptureLine line;

	CapturePipeReader(AudioCaptureLine line) {
		this.line = line;
	}

	@Override
	public int read2(byte[] buffer) {
		// Stops once the capture thread is no longer playing.
		if (!line.captureThread.isPlaying()) return -1;
		int count = line.source.read2(buffer);
		try {
			if (count > 0) {
				// Counted before writing, so the reading side's limit already includes this chunk.
				line.bytesWritten += count;
				line.pipeOut.write(buffer, 0, count);
			} else {
				// Marks the end so the reading side stops.
				line.finished = true;
			}
		} catch (IOException e) {
			// Write failures only count while still playing.
			if (line.captureThread.isPlaying()) throw new RuntimeException(
					"Failed to write to piped output stream.", e);
		}
		return count;
	}

	@Override
	public AudioFormat getFormat() {
		return line.source.getFormat();
	}

	@Override
	public void close() {
		line.source.close();
	}
}
