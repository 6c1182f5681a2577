package com.lorromex;

import java.io.IOException;

import javax.sound.sampled.AudioFormat;

class PipedAudioReader implements AudioSource {

	final PipedAudioLine pipe;

	PipedAudioReader(PipedAudioLine pipe) {
		this.pipe = pipe;
	}


	/**
	 * Copies each block read from the source into the pipe output; returns -1 once the encoder has
	 * stopped.
	 */
	public int read(byte[] toBabble) {
		if(!pipe.encoder.isReady()) return -1;

		int read = pipe.source.read(toBabble);
		try {
			// Reads of zero or less are returned without writing.
			if (read > 0) {
				pipe.output.write(toBabble, 0, read);
			}
		} catch(IOException e) {
			//sometimes audio is closing and this gets exception
			//this seems expected, cause encoder is halted first (for other reasons)
			if(pipe.encoder.isReady()) {
				throw new RuntimeException("Failed to write to piped output stream.", e);
			}
		}

		return read;
	}

	public AudioFormat getFormat() {
		return pipe.source.getFormat();
	}

	public void close() {
	}

}
