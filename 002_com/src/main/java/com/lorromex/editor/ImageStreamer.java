/*
 * Stream writer that encodes the held image as png through a FrameWriter into the output stream
 * the caller supplies.
 */
package com.lorromex.editor;

import com.lorromex.FrameWriter;
import com.lorromex.common.StreamWriter;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

final class ImageStreamer implements StreamWriter {

	final BufferedImage image;
	
	final ScreenshotUploader owner;

    ImageStreamer(ScreenshotUploader uploader, BufferedImage bimage) {
		super();
		owner = uploader;
		image = bimage;
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		FrameWriter fw = new FrameWriter(out, "png");
		fw.writeRawFrame(image);
		fw.close();
	}
}
