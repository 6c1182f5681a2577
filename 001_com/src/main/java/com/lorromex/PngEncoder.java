package com.lorromex;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Encodes single images (png, jpeg ...) to a stream (see FrameWriter).
 */
public class PngEncoder extends FrameWriter {
	public PngEncoder(OutputStream output, String format) {
		super(output, format);
	}

	public PngEncoder(OutputStream output, Dimension size, String format) {
		super(output, size, format);
	}

	/** Encodes image as one frame, without a length prefix. */
	public void write(BufferedImage image) throws IOException {
		writeRawFrame(image);
	}

	private boolean finished;

	/** Lets go of the encoder; the stream stays the caller's. */
	@Override
	public void finish() {
		if (!finished) {
			finished = true;
			close();
		}
	}
}
