package com.lorromex;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import org.junit.jupiter.api.Test;

/** Frames written to a frame stream (a whole picture, then changed pixels) and read back. */
class ImageStreamWriterTest {

	private static BufferedImage image(int w, int h, int rgb) {
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Arrays.fill(RawFrameDecoder.pixelsOf(image), rgb);
		return image;
	}

	private static void assertSame(BufferedImage want, BufferedImage got) {
		assertArrayEquals(RawFrameDecoder.pixelsOf(want), RawFrameDecoder.pixelsOf(got));
	}

	@Test
	void wholeFrameThenChangedPixelsReadBack() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageStreamWriter writer = new ImageStreamWriter(out, new Dimension(40, 10));
		BufferedImage first = image(40, 10, 0x102030);
		BufferedImage second = image(40, 10, 0x102030);
		for (int i = 20; i < 320; i++) // a change longer than one run of 255
			second.setRGB(i % 40, i / 40, 0xaabbcc);
		second.setRGB(39, 9, 0x00ff00); // the very last pixel

		assertFalse(writer.write(first, false));
		assertTrue(writer.write(second, false));
		writer.write(null, false);

		RawFrameDecoder reader = new RawFrameDecoder(new ByteArrayInputStream(out.toByteArray()));
		assertSame(first, reader.readImage());
		assertSame(second, reader.readImage());
		assertSame(second, reader.readImage()); // no image: the frame before stays
	}

	@Test
	void copiedFrameWithoutDiffStateIsWrittenAsRead() throws Exception {
		// A 2x2 frame as the recording holds it (one block: four lumas, then u and v), without the
		// decoded state a copy can rebuild it from; as the first frame written it is a forced one.
		FrameImage frame = new FrameImage(StreamImageEncoder.MODE_DIFF_RECT, null);
		frame.width = 2;
		frame.height = 2;
		frame.data = new byte[] { (byte) 200, (byte) 200, (byte) 200, (byte) 200, (byte) 128, (byte) 128 };
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		assertTrue(new StreamImageEncoder(out, false, 0).writeImage(frame, false));

		BufferedImage read = new ImageReaderRGB(new ByteArrayInputStream(out.toByteArray())).readImage();
		assertEquals(2, read.getWidth());
		assertEquals(YuvFrame.yuvToRgb(200, 128, 128), read.getRGB(1, 1));
	}

	@Test
	void unchangedFrameWritesNoPixels() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageStreamWriter writer = new ImageStreamWriter(out, new Dimension(4, 4));
		writer.write(image(4, 4, 1), false);
		int full = out.size();
		assertFalse(writer.write(image(4, 4, 1), false));
		assertEquals(1 + 4, out.size() - full); // mode byte and the end mark only
	}
}
