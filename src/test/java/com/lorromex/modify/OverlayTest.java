package com.lorromex.modify;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import com.lorromex.FrameSequenceSource;
import com.lorromex.FrameSource2;
import com.lorromex.TimedImage;
import com.lorromex.common.MarkPositions;
import com.lorromex.common.TestSession;

import org.junit.jupiter.api.Test;

/** Shape overlays drawn over the video, their keyframed moves, and timed pen drawings on frames. */
class OverlayTest {

	@Test
	void squareDrawingIsABorderOfItsColourInsideTheOverlay() {
		Overlay box = new Overlay(new Overlay.Drawing(Overlay.Drawing.Type.Square, Color.RED, 3), new Rectangle(10, 20, 40, 30));
		BufferedImage img = box.getImage();
		assertEquals(40, img.getWidth());
		assertEquals(30, img.getHeight());
		for (int[] p : new int[][] { { 0, 0 }, { 39, 15 }, { 20, 29 }, { 2, 2 } })
			assertEquals(Color.RED.getRGB(), img.getRGB(p[0], p[1]), p[0] + "," + p[1]);
		assertEquals(0, img.getRGB(20, 15) >>> 24, "inside stays clear");
	}

	@Test
	void keyframedOverlayGlidesBetweenPositionsAndHidesAfterAHideMark() {
		Overlay box = new Overlay(new Overlay.Drawing(Overlay.Drawing.Type.Square, Color.RED, 3), new Rectangle(10, 10, 40, 30));
		box.addHold(0, false);
		box.position = new Point(110, 10);
		box.addHold(1000, false);
		box.addHide(2000, true);

		assertEquals(new Rectangle(10, 10, 40, 30), box.getBounds(0));
		int mid = box.getBounds(500).x;
		assertTrue(mid > 10 && mid < 110, "not between the keyframes: " + mid);
		assertEquals(new Rectangle(110, 10, 40, 30), box.getBounds(1500));
		assertFalse(box.isHidden());
		box.getBounds(2500);
		assertTrue(box.isHidden());
	}

	@Test
	void timedPenDrawingIsPaintedFromItsMarkAndClearedByAClearMark() {
		MarkPositions marks = MarkPositions.create();
		marks.addMark(new MarkPositions.Mark(1000, 0, List.of(Draw.createLine(Color.RED, 3, 1f, new Point(0, 10), new Point(99, 10)))));
		marks.addMark(new MarkPositions.Mark(2000, 0, List.of(Draw.createClear())));
		MarkOverlayRenderer pen = new MarkOverlayRenderer(marks.getMarks().iterator(), 0);
		BufferedImage frame = TestSession.image(100, 50, Color.GRAY);

		pen.write(() -> frame, 500, null);
		assertEquals(Color.GRAY.getRGB(), frame.getRGB(50, 10));
		assertEquals(1000, pen.getPosition());
		pen.write(() -> frame, 1000, null);
		assertEquals(Color.RED.getRGB(), frame.getRGB(50, 10));
		assertEquals(Color.GRAY.getRGB(), frame.getRGB(50, 30));
		assertEquals(2000, pen.getPosition());
		pen.write(() -> frame, 2000, null);
		assertEquals(Color.GRAY.getRGB(), frame.getRGB(50, 10));
		assertEquals(-1, pen.getPosition());
	}

	@Test
	void blurStartingLeftOfTheFrameEndsAtTheOverlaysRightEdge() {
		// Stripes a pixel wide, so a blurred pixel is a mix of both colours.
		BufferedImage img = TestSession.image(100, 50, Color.RED);
		for (int x = 0; x < 100; x += 2)
			for (int y = 0; y < 50; y++)
				img.setRGB(x, y, Color.BLUE.getRGB());
		Overlay blur = new Overlay();
		blur.isBlur = true;
		blur.position = new Point(-40, 0);
		blur.size = new Dimension(80, 50);
		FrameSource2 played = ModSelectedOverlayImg.wrapWithOverlays(new FrameSequenceSource(new TimedImage(img, 0), 0, 1000),
				0, new ArrayList<>(List.of(blur)), 1000, false, false, 0, 0, 0.75f);
		BufferedImage frame = (BufferedImage) played.nextFrame().getValue();
		assertNotEquals(Color.RED.getRGB(), frame.getRGB(21, 25), "inside the overlay the frame is blurred");
		assertEquals(Color.RED.getRGB(), frame.getRGB(61, 25), "right of the overlay the frame stays sharp");
	}

	@Test
	void overlayOptionsOfOneOrFourFieldsOpenWithTheDefaults() {
		for (String name : new String[] { "5", "1000,2000,true,false" }) {
			OverlaySettings options = ModSelectedOverlayImg.parseOverlayInfo(name);
			assertEquals(0, options.lengthMS, name);
			assertNull(options.fadeInEnabled, name);
			ClipMetadata clip = OverlayModifier.parseClipMetadata(name);
			assertEquals(0, clip.endMS, name);
			assertNull(clip.fadeInFlag, name);
		}
		assertEquals(3000, ModSelectedOverlayImg.parseOverlayInfo("0,3").lengthMS);
		assertEquals(3000, OverlayModifier.parseClipMetadata("0,3").endMS);
	}

	@Test
	void dimBlurAndDrawingOverlaysAreNamedSoAndOnlyAPlainImageIsAnImage() {
		Overlay blur = new Overlay();
		blur.isBlur = true;
		assertEquals("blur", blur.getType());
		assertEquals("dim", new Overlay(Overlay.DimType.Oval, new Rectangle(0, 0, 10, 10)).getType());
		assertEquals("Square", new Overlay(new Overlay.Drawing(Overlay.Drawing.Type.Square, Color.RED, 3), new Rectangle(0, 0, 10, 10)).getType());
		assertEquals("image", new Overlay(TestSession.image(10, 10, Color.RED), new Point(0, 0)).getType());
	}
}
