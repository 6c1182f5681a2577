package com.lorromex;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/**
 * Reads the snapshot image of a demo section from its stream.
 */
class SnapshotReader {
	private final InputStream in;

	SnapshotReader(InputStream in) {
		this.in = in;
	}

	BufferedImage readImage() throws IOException {
		return ImageIO.read(in);
	}

	void close() throws IOException {
		in.close();
	}
}
