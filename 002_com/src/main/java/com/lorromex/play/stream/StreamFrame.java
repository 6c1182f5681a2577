package com.lorromex.play.stream;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A picture of a stream at its time: either a whole picture (a key frame) or the blocks that
 * changed since the picture before, each change a strip of blocks laid side by side as the
 * recorder wrote them.
 */
public class StreamFrame {
	/** One change: the blocks (column, row) and the strip holding them. */
	static class Change {
		final int[][] blocks;
		final BufferedImage strip;

		Change(int[][] blocks, BufferedImage strip) {
			this.blocks = blocks;
			this.strip = strip;
		}
	}

	private final long time;
	private final BufferedImage image;
	private final List changes;
	private final int blockWidth;
	private final int blockHeight;
	private final int blocksPerRow;

	/** A key frame. */
	StreamFrame(long time, BufferedImage image) {
		this(time, image, new ArrayList(), 0, 0, 0);
	}

	/** Changes on the picture before, on a grid of blocksPerRow blocks a row. */
	StreamFrame(long time, List changes, int blockWidth, int blockHeight, int blocksPerRow) {
		this(time, null, changes, blockWidth, blockHeight, blocksPerRow);
	}

	private StreamFrame(long time, BufferedImage image, List changes, int blockWidth, int blockHeight, int blocksPerRow) {
		this.time = time;
		this.image = image;
		this.changes = changes;
		this.blockWidth = blockWidth;
		this.blockHeight = blockHeight;
		this.blocksPerRow = blocksPerRow;
	}

	public boolean isKeyFrame() {
		return image != null;
	}

	/** The whole picture of a key frame; null for changes. */
	public BufferedImage getImage() {
		return image;
	}

	public long getTime() {
		return time;
	}

	/** Draws the changes onto the picture before (or onto a key frame's picture, when merged). */
	public void decodeInto(BufferedImage target) {
		Graphics2D g = target.createGraphics();
		try {
			for (Iterator it = changes.iterator(); it.hasNext();)
				apply(g, (Change) it.next());
		} finally {
			g.dispose();
		}
	}

	/** This frame with the changes of a later one drawn over it, at the later one's time. */
	StreamFrame mergedWith(StreamFrame later) {
		if (later.isKeyFrame())
			return later;
		if (isKeyFrame()) {
			later.decodeInto(image);
			return new StreamFrame(later.time, image);
		}
		List all = new ArrayList(changes);
		all.addAll(later.changes);
		return new StreamFrame(later.time, all, later.blockWidth, later.blockHeight, later.blocksPerRow);
	}

	/**
	 * Where a block does not follow the one before in its row, the recorder widened both blocks by
	 * 2 pixels on the side facing the break; the strip holds those pixels too.
	 */
	private void apply(Graphics2D g, Change change) {
		int[][] blocks = change.blocks;
		boolean[] breakBefore = new boolean[blocks.length + 1];
		for (int i = 0; i < blocks.length; i++) {
			int x = blocks[i][0];
			int y = blocks[i][1];
			boolean follows = i > 0 && blocks[i - 1][1] == y && blocks[i - 1][0] == x - 1;
			if ((i == 0 && x != 0) || (i > 0 && !follows))
				breakBefore[i] = true; // a break between block i-1 and block i
		}
		int stripX = 0;
		for (int i = 0; i < blocks.length; i++) {
			int x = blocks[i][0];
			int y = blocks[i][1];
			int realX = x * blockWidth;
			int realWidth = blockWidth;
			if (breakBefore[i + 1] && x < blocksPerRow - 1)
				realWidth += 2;
			if (breakBefore[i] && realX != 0) {
				realWidth += 2;
				realX -= 2;
			}
			int width = Math.min(realWidth, change.strip.getWidth() - stripX);
			if (width > 0)
				g.drawImage(change.strip.getSubimage(stripX, 0, width, Math.min(blockHeight, change.strip.getHeight())),
						realX, y * blockHeight, null);
			stripX += realWidth;
		}
	}
}
