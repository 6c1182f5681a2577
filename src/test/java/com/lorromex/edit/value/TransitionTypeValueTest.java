package com.lorromex.edit.value;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

import com.bric.image.a.P;

/**
 * Transitions as the editor's overlay renderer and preview fade use them: built from the type, set
 * to each direction the type allows, painted from the first frame to the second.
 */
class TransitionTypeValueTest {

	private static BufferedImage filled(Color c) {
		BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setColor(c);
		g.fillRect(0, 0, 40, 30);
		g.dispose();
		return img;
	}

	private static BufferedImage paint(P renderer, BufferedImage from, BufferedImage to, float progress) {
		BufferedImage out = filled(Color.BLACK);
		Graphics2D g = out.createGraphics();
		renderer.a(g, from, to, progress);
		g.dispose();
		return out;
	}

	private static int differing(BufferedImage a, BufferedImage b) {
		int n = 0;
		for (int y = 0; y < a.getHeight(); y++)
			for (int x = 0; x < a.getWidth(); x++)
				if (a.getRGB(x, y) != b.getRGB(x, y))
					n++;
		return n;
	}

	@Test
	void everyTypeStartsOnTheFirstFrameAndEndsOnTheSecondInEachDirection() {
		BufferedImage from = filled(Color.RED), to = filled(Color.BLUE);
		for (TransitionTypeValue type : TransitionTypeValue.values()) {
			P renderer = type.createTransition();
			assertNotSame(renderer, type.createTransition(), type.name());
			int[] directions = type.getDirections().length == 0 ? new int[] { renderer.getDirectionIndex() } : type.getDirections();
			for (int direction : directions) {
				renderer.a(direction);
				assertEquals(0, differing(from, paint(renderer, from, to, 0f)), type + " direction " + direction + " at 0");
				assertEquals(0, differing(to, paint(renderer, from, to, 1f)), type + " direction " + direction + " at 1");
				int mid = differing(from, paint(renderer, from, to, 0.5f));
				assertTrue(mid > 0, type + " direction " + direction + " unchanged half way");
			}
		}
	}

	@Test
	void directionCodesAreTheTransitionDirectionOrdinals() {
		for (TransitionTypeValue type : TransitionTypeValue.values())
			for (int d : type.getDirections())
				assertTrue(d > 0 && d < TransitionDirectionValue.values().length, type + " " + d);
		assertEquals(0, TransitionTypeValue.fade.getDirections().length);
	}
}
