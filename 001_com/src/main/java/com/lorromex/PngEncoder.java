package com.lorromex;

import java.awt.Dimension;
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
}
