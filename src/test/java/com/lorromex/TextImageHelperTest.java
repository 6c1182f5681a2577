package com.lorromex;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

/** Text drawn into an image, as an annotation's text is shown. */
class TextImageHelperTest {

	/** The right and bottom edges of the dark (text) pixels. */
	private static int[] textEnd(BufferedImage image) {
		int right = -1, bottom = -1;
		for (int y = 0; y < image.getHeight(); y++)
			for (int x = 0; x < image.getWidth(); x++)
				if ((image.getRGB(x, y) & 0xff) < 128) {
					right = Math.max(right, x);
					bottom = Math.max(bottom, y);
				}
		return new int[] { right, bottom };
	}

	private static BufferedImage render(int leftAdj, int topAdj) {
		return TextImageHelper.renderTextImage(new Font(Font.SANS_SERIF, Font.BOLD, 20), AnnotationTextStyle.Align.top_left, "HH",
				Color.black, new Dimension(80, 40), Color.white, 0, -1, -1, leftAdj, topAdj, false, false);
	}

	@Test
	void leftAdjustmentMovesTheTextLeftAndTopAdjustmentMovesItUp() {
		int[] plain = textEnd(render(0, 0));
		assertTrue(plain[0] > 0 && plain[1] > 0, "no text drawn");
		assertArrayEquals(new int[] { plain[0] - 3, plain[1] }, textEnd(render(3, 0)));
		assertArrayEquals(new int[] { plain[0], plain[1] - 2 }, textEnd(render(0, 2)));
	}
}
