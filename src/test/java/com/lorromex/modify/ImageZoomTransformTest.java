package com.lorromex.modify;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

/** Rendering a zoomed frame: a zoomed-in area fills the output, a whole frame is fitted with bars. */
class ImageZoomTransformTest {

	/** A frame whose four quarters are red, green, blue and white (clockwise from top left). */
	private static BufferedImage quarters(int w, int h) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		Color[] c = { Color.RED, Color.GREEN, Color.WHITE, Color.BLUE };
		for (int i = 0; i < 4; i++) {
			g.setColor(c[i]);
			g.fillRect(i % 2 * w / 2, i / 2 * h / 2, w / 2, h / 2);
		}
		g.dispose();
		return img;
	}

	private static Color at(BufferedImage img, int x, int y) {
		return new Color(img.getRGB(x, y));
	}

	@Test
	void zoomedInAreaIsStretchedOverTheWholeOutput() {
		ZoomTransform zoom = new ImageZoomTransform(new ZoomInfo(new Dimension(1280, 720), new Dimension(1280, 720)));
		BufferedImage out = (BufferedImage) zoom.transform(quarters(1280, 720), new Rectangle(640, 0, 640, 360));
		assertEquals(new Dimension(1280, 720), new Dimension(out.getWidth(), out.getHeight()));
		for (int[] p : new int[][] { { 2, 2 }, { 1277, 2 }, { 640, 360 }, { 2, 717 }, { 1277, 717 } })
			assertEquals(Color.GREEN, at(out, p[0], p[1]), p[0] + "," + p[1]);
	}

	@Test
	void wholeFrameOfAnotherShapeIsFittedBetweenBars() {
		ZoomInfo fit = ZoomInfo.fit(new Dimension(1024, 768), new Dimension(1280, 720));
		ZoomTransform zoom = new ImageZoomTransform(fit);
		BufferedImage out = (BufferedImage) zoom.transform(quarters(1024, 768), new Rectangle(new Point(), fit.fullSize));
		assertEquals(Color.BLACK, at(out, 150, 10));
		assertEquals(Color.RED, at(out, 170, 10));
		assertEquals(Color.GREEN, at(out, 1110, 10));
		assertEquals(Color.BLACK, at(out, 1130, 10));
		assertEquals(Color.BLUE, at(out, 1110, 710));
	}

	@Test
	void areaWithANegativeOriginLeavesTheFrameAsItIs() {
		BufferedImage in = quarters(1280, 720);
		ZoomTransform zoom = new ImageZoomTransform(new ZoomInfo(new Dimension(1280, 720), new Dimension(640, 360)));
		assertSame(in, zoom.transform(in, new Rectangle(-1, 0, 640, 360)));
	}
}
