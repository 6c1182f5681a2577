package com.lorromex;

import static com.lorromex.common.TestSession.image;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

/**
 * Recorded JPEG frames (a 4-byte length, then the JPEG) read back frame by frame, as playback and
 * export read a capture.
 */
class JpegImageReaderTest {

	/** A reader of the frames, each written as a length and a JPEG. */
	private static JpegImageReader reader(BufferedImage... frames) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		for (BufferedImage img : frames) {
			ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
			ImageIO.write(img, "jpeg", jpeg);
			out.writeInt(jpeg.size());
			jpeg.writeTo(out);
		}
		return new JpegImageReader(new ByteArrayInputStream(bytes.toByteArray()));
	}

	private static void assertNear(Color expected, int argb) {
		Color got = new Color(argb, true);
		assertEquals(255, got.getAlpha());
		assertTrue(Math.abs(expected.getRed() - got.getRed()) < 16 && Math.abs(expected.getGreen() - got.getGreen()) < 16
				&& Math.abs(expected.getBlue() - got.getBlue()) < 16, "expected " + expected + " got " + got);
	}

	@Test
	void framesAreReadBackInOrderAndSkippedByLength() throws Exception {
		JpegImageReader reader = reader(image(64, 48, Color.RED), image(64, 48, Color.GREEN), image(32, 16, Color.BLUE));

		BufferedImage first = reader.readImage();
		assertEquals(64, first.getWidth());
		assertEquals(48, first.getHeight());
		assertNear(Color.RED, first.getRGB(10, 10));

		reader.skipFrame();

		BufferedImage third = reader.readImage();
		assertEquals(32, third.getWidth());
		assertEquals(16, third.getHeight());
		assertNear(Color.BLUE, third.getRGB(5, 5));
		assertSame(third, reader.getImage());
		assertThrows(EOFException.class, reader::readImage);
		reader.close();
	}

	@Test
	void readFramesHandsOnTheWholeNextFrameAsOnePixelRange() throws Exception {
		JpegImageReader reader = reader(image(20, 10, Color.WHITE), image(20, 10, Color.BLACK));
		reader.readImage();
		List<?> ranges = reader.readFrames();
		assertEquals(1, ranges.size());
		PixelSlice range = (PixelSlice) ranges.get(0);
		assertEquals(0, range.getStart());
		assertEquals(200, range.getEnd());
		assertNear(Color.BLACK, reader.getImage().getRGB(3, 3));
		reader.close();
	}

	@Test
	void framesWrittenByTheRecorderAreReadBackEvenWhenTheSizeChanges() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		JpegImageWriter writer = new JpegImageWriter(bytes);
		Color[] colors = { Color.RED, Color.BLUE };
		for (int i = 0; i < 2; i++)
			assertTrue(writer.writeImage(image(64 >> i, 48 >> i, colors[i]), false));
		writer.close();
		JpegImageReader reader = new JpegImageReader(new ByteArrayInputStream(bytes.toByteArray()));
		BufferedImage first = reader.readImage();
		assertEquals(64, first.getWidth());
		assertEquals(48, first.getHeight());
		assertNear(Color.RED, first.getRGB(16, 12));
		BufferedImage second = reader.readImage();
		assertEquals(32, second.getWidth());
		assertEquals(24, second.getHeight());
		assertNear(Color.BLUE, second.getRGB(16, 12));
		assertThrows(EOFException.class, reader::readImage);
		reader.close();
	}
}
