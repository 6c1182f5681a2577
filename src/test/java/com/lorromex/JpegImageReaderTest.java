package com.lorromex;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.EOFException;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

/**
 * Recorded JPEG frames (a 4-byte length, then the JPEG) read back frame by frame, as playback and
 * export read a capture.
 */
class JpegImageReaderTest {

	private static void frame(DataOutputStream out, int w, int h, Color c) throws Exception {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(c);
		g.fillRect(0, 0, w, h);
		g.dispose();
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		ImageIO.write(img, "jpeg", jpeg);
		out.writeInt(jpeg.size());
		jpeg.writeTo(out);
	}

	private static void assertNear(Color expected, int argb) {
		Color got = new Color(argb, true);
		assertEquals(255, got.getAlpha());
		assertTrue(Math.abs(expected.getRed() - got.getRed()) < 16 && Math.abs(expected.getGreen() - got.getGreen()) < 16
				&& Math.abs(expected.getBlue() - got.getBlue()) < 16, "expected " + expected + " got " + got);
	}

	@Test
	void framesAreReadBackInOrderAndSkippedByLength() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		frame(out, 64, 48, Color.RED);
		frame(out, 64, 48, Color.GREEN);
		frame(out, 32, 16, Color.BLUE);
		JpegImageReader reader = new JpegImageReader(new ByteArrayInputStream(bytes.toByteArray()));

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
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		frame(out, 20, 10, Color.WHITE);
		frame(out, 20, 10, Color.BLACK);
		JpegImageReader reader = new JpegImageReader(new ByteArrayInputStream(bytes.toByteArray()));
		reader.readImage();
		java.util.List<?> ranges = reader.readFrames();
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
		for (int i = 0; i < 2; i++) {
			BufferedImage img = new BufferedImage(64 >> i, 48 >> i, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(colors[i]);
			g.fillRect(0, 0, img.getWidth(), img.getHeight());
			g.dispose();
			assertTrue(writer.writeImage(img, false));
		}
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
