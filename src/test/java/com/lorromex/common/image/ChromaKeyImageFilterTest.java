package com.lorromex.common.image;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;

import org.junit.jupiter.api.Test;

/** Green-screen removal on a webcam or image overlay. */
class ChromaKeyImageFilterTest {

	static final int W = 120, H = 90;
	static final int GREEN = new Color(40, 200, 60).getRGB(), SKIN = new Color(200, 150, 120).getRGB();

	/** A subject (x 40..79, y 30..59) in front of a green screen. */
	private static int[] greenScreenFrame() {
		int[] px = new int[W * H];
		for (int y = 0; y < H; y++)
			for (int x = 0; x < W; x++)
				px[y * W + x] = (x >= 40 && x < 80 && y >= 30 && y < 60) ? SKIN : GREEN;
		return px;
	}

	private static int alpha(int argb) {
		return argb >>> 24;
	}

	@Test
	void greenBackgroundBecomesClearAndTheSubjectStays() {
		ChromaKeyImageFilter key = new ChromaKeyImageFilter(false, true, new Color(40, 200, 60), 0.3, 0, -1, true);
		int[] out = new int[W * H];
		key.filterImage(greenScreenFrame(), out, W, H, false);
		assertEquals(0, alpha(out[5 * W + 5]), "background corner");
		assertEquals(0, alpha(out[45 * W + 100]), "background right of the subject");
		assertEquals(255, alpha(out[45 * W + 60]), "subject centre");
		assertEquals(SKIN & 0xFFFFFF, out[45 * W + 60] & 0xFFFFFF);
	}

	@Test
	void blurredEdgeStaysOnTheSubject() {
		ChromaKeyImageFilter key = new ChromaKeyImageFilter(false, true, new Color(40, 200, 60), 0.3, 1, -1, true);
		int[] out = new int[W * H];
		key.filterImage(greenScreenFrame(), out, W, H, false);
		assertEquals(255, alpha(out[45 * W + 79]), "subject's last column");
		assertEquals(0, alpha(out[45 * W + 39]), "background left of the subject");
	}

	@Test
	void keyColourIsFoundFromTheFrame() {
		ChromaKeyImageFilter found = new ChromaKeyImageFilter(0, -1, true, greenScreenFrame(), W, H);
		assertTrue(found.isKeying());
		Color c = found.getColor();
		assertTrue(Math.abs(c.getGreen() - 200) < 20 && c.getRed() < 80 && c.getBlue() < 100, c.toString());
		int[] out = new int[W * H];
		found.filterImage(greenScreenFrame(), out, W, H, false);
		assertEquals(0, alpha(out[5 * W + 5]));
		assertEquals(255, alpha(out[45 * W + 60]));
	}

	@Test
	void inactiveFilterOnlyMirrorsWhenAsked() {
		int[] in = greenScreenFrame();
		in[0] = Color.RED.getRGB();
		int[] out = new int[W * H];
		new ChromaKeyImageFilter(true, false, null, 0.5, -1, -1, true).filterImage(in, out, W, H, false);
		assertEquals(Color.RED.getRGB(), out[W - 1]);
		assertEquals(GREEN, out[0]);
		new ChromaKeyImageFilter(false, false, null, 0.5, -1, -1, true).filterImage(in, out, W, H, false);
		assertArrayEquals(in, out);
		int[] same = in.clone(); // the same array as input and output: left as it is
		new ChromaKeyImageFilter(false, false, null, 0.5, -1, -1, true).filterImage(same, same, W, H, true);
		assertArrayEquals(in, same);
		assertThrows(IllegalArgumentException.class, () -> new ChromaKeyImageFilter(false, true, Color.GREEN, 1.5, 0, -1, true));
	}
}
