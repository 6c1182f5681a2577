package com.lorromex;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.List;

/**
 * Decodes the image part of each record of a frames file, one record per call, from the stream it
 * was made with. The record's times around it are read by the caller.
 */
public interface FrameDecoder {
	/** Decodes the next image. */
	BufferedImage readImage() throws IOException;

	/** Decodes the next image and returns the pixel ranges (PixelRange) it changed. */
	List readEvents() throws IOException;

	/** The image as the last decode left it; null before the first. */
	BufferedImage peekImage();

	/** Passes over the next image without decoding it. */
	void rewind() throws IOException;

	/** Forgets what was decoded, for reading from the start of the stream. */
	void start();
}
