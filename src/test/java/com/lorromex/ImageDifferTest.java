package com.lorromex;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Screen recording keeps only the changed pixel runs of each frame after the first. */
class ImageDifferTest {

	static final int W = 10, H = 6;

	private static int[] pixels(BufferedImage img) {
		return ((DataBufferInt) img.getRaster().getDataBuffer()).getData();
	}

	private static int[][] ranges(List<?> list) {
		return list.stream().map(r -> new int[] { ((PixelSlice) r).getStart(), ((PixelSlice) r).getEnd() }).toArray(int[][]::new);
	}

	@Test
	void changedRunsRebuildEachFrameFromThePreviousOne() {
		ImageDiffer differ = new ImageDiffer(new Dimension(W, H));
		BufferedImage frame = new BufferedImage(W, H, BufferedImage.TYPE_INT_RGB);
		assertArrayEquals(new int[][] { { 0, W * H } }, ranges(differ.diff(frame)));
		int[] replay = pixels(frame).clone();

		int[] px = pixels(frame);
		px[5] = 1;
		px[12] = 2; // 6 unchanged pixels apart: one run
		px[40] = 3; // far away: a run of its own
		px[W * H - 1] = 4; // the last pixel closes its run too
		List<?> runs = differ.diff(frame);
		assertArrayEquals(new int[][] { { 5, 13 }, { 40, 41 }, { 59, 60 } }, ranges(runs));
		for (int[] r : ranges(runs))
			System.arraycopy(px, r[0], replay, r[0], r[1] - r[0]);
		assertArrayEquals(px, replay);

		assertTrue(differ.diff(frame).isEmpty(), "an unchanged frame has no runs");
		px[12] = 9;
		assertArrayEquals(new int[][] { { 12, 13 } }, ranges(differ.diff(frame)), "compared against the last frame, not the first");
	}
}
