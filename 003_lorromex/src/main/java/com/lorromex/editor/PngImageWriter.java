/*
 * StreamWriter that PNG-encodes the held image onto whatever stream writeTo receives, finishing
 * the encoder before it returns.
 */
package com.lorromex.editor;

import com.lorromex.PngEncoder;
import com.lorromex.common.StreamWriter;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

class PngImageWriter implements StreamWriter {
	final BufferedImage image;
	final SomImageUploader owner;

	PngImageWriter(SomImageUploader owner, BufferedImage image) {
		this.owner = owner;
		this.image = image;
	}

	public void writeTo(OutputStream out) throws IOException {
		PngEncoder encoder = new PngEncoder(out, "png");
		encoder.write(image);
		encoder.finish();
	}
}
