package com.lorromex;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.lorromex.common.MarkPositions;

/** Burned-in captions: a caption is laid out in timed pieces and drawn at the bottom of the frame. */
class CaptionRendererTest {

	static final String LONG = "The quick brown fox jumps over the lazy dog while the farmer watches from the porch "
			+ "and the children run across the field toward the old red barn near the river bank "
			+ "where the ducks swim slowly in circles under the warm afternoon sun of a long summer";

	private static List<MarkPositions.Mark> layout(MarkPositions.Mark... marks) {
		MarkPositions in = MarkPositions.create();
		for (MarkPositions.Mark m : marks)
			in.addMark(m);
		return new ArrayList<>(CaptionRenderer.layoutCaptions(in).getMarks());
	}

	@Test
	void longCaptionIsSplitIntoBackToBackPiecesTakenFromItsText() {
		List<MarkPositions.Mark> pieces = layout(new MarkPositions.Mark(1000, 12000, LONG));
		assertTrue(pieces.size() > 1, "not split: " + pieces.size());
		long at = 1000;
		for (MarkPositions.Mark piece : pieces) {
			RenderOptions opt = (RenderOptions) piece.obj;
			assertEquals(at, piece.startMS, "pieces run back to back");
			assertTrue(piece.lenMS > 0);
			at += piece.lenMS;
			assertEquals(0, opt.captionIndex);
			String text = opt.caption.endsWith(" ...") ? opt.caption.substring(0, opt.caption.length() - 4) : opt.caption;
			assertEquals(LONG.substring(opt.captionStart, opt.captionEnd).trim(), text.trim());
			assertTrue(LONG.contains(text.trim()), text);
		}
		assertTrue(at <= 13000 && at > 12000, "pieces cover the caption's time: ends at " + at);
	}

	@Test
	void aOneLetterLastWordStaysInTheLastPiece() {
		List<MarkPositions.Mark> pieces = layout(new MarkPositions.Mark(0, 12000, LONG + " I"));
		RenderOptions last = (RenderOptions) pieces.get(pieces.size() - 1).obj;
		assertTrue(last.caption.endsWith("summer I"), last.caption);
	}

	@Test
	void shortCaptionStaysWholeAndEmptyOnesAreSkippedButCounted() {
		List<MarkPositions.Mark> pieces = layout(new MarkPositions.Mark(0, 500, ""),
				new MarkPositions.Mark(1000, 2000, "Hello there."));
		assertEquals(1, pieces.size());
		MarkPositions.Mark only = pieces.get(0);
		RenderOptions opt = (RenderOptions) only.obj;
		assertEquals(1000, only.startMS);
		assertEquals(2000, only.lenMS);
		assertEquals("Hello there.", opt.caption);
		assertEquals(1, opt.captionIndex);
		assertEquals(0, opt.captionStart);
		assertEquals(12, opt.captionEnd);
	}

	@Test
	void captionIsDrawnOnABackdropAtTheBottomWithinTheCrop() {
		BufferedImage frame = new BufferedImage(640, 360, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = frame.createGraphics();
		g.setColor(Color.GRAY);
		g.fillRect(0, 0, 640, 360);
		Rectangle[] crop = new Rectangle[1];
		CaptionRenderer.drawCaptionWithBackdrop(g, 640, 360, "Hello there", new CropRegion() {
			public PixelSlice getMask() {
				return null;
			}

			public void setRegion(Rectangle bounds) {
				crop[0] = bounds;
			}
		});
		g.dispose();
		Rectangle changed = null, text = null;
		for (int y = 0; y < 360; y++)
			for (int x = 0; x < 640; x++) {
				Color c = new Color(frame.getRGB(x, y));
				Rectangle p = new Rectangle(x, y, 1, 1);
				if (!c.equals(Color.GRAY))
					changed = changed == null ? p : changed.union(p);
				if (c.getRed() > 200)
					text = text == null ? p : text.union(p);
			}
		assertNotNull(changed, "nothing drawn");
		assertTrue(changed.y > 280, "caption not at the bottom: " + changed);
		assertTrue(Math.abs(changed.getCenterX() - 320) < 4, "caption not centred: " + changed);
		assertNotNull(text, "no caption text drawn");
		assertTrue(changed.contains(text));
		assertTrue(crop[0].contains(text), crop[0] + " does not hold the text " + text);
	}
}
