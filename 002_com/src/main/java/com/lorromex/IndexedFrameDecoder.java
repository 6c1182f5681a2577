package com.lorromex;

import com.lorromex.common.StreamUtil;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Reads the images FrameWriter writes: each is a 4-byte big-endian length and then that many bytes
 * of an encoded image (JPEG). Every image stands alone, so one can be passed over unread.
 */
public class IndexedFrameDecoder implements FrameDecoder {
	private final InputStream in;
	private BufferedImage image;

	public IndexedFrameDecoder(InputStream in) {
		this.in = in;
	}

	public BufferedImage readImage() throws IOException {
		int length = StreamUtil.readInt(in);
		byte[] bytes = new byte[length];
		StreamUtil.readFully(in, bytes);
		BufferedImage read = ImageIO.read(new ByteArrayInputStream(bytes));
		if (read == null)
			throw new IOException("Unreadable image of " + length + " bytes.");
		image = FrameWriter.scaleImage(read, null, true);
		return image;
	}

	public List readEvents() throws IOException {
		int[] data = RawFrameDecoder.pixelsOf(readImage());
		return Collections.singletonList(new PixelRange(0, data.length, data));
	}

	public BufferedImage peekImage() {
		return image;
	}

	public void rewind() throws IOException {
		StreamUtil.skipFully(in, StreamUtil.readInt(in));
	}

	public void start() {
		image = null;
	}
}
