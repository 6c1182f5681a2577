package com.lorromex;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * The current output frame, built up from the pixel ranges (PixelSlice) of each frame and the
 * overlays drawn onto its image. The hash of its pixels is worked out again only after something
 * changed them.
 */
public class PixelBuffer {
	private final BufferedImage image;
	private final int[] pixels;
	private int hash;
	private boolean hashValid;

	/** fps: the rate frames are taken from the buffer at; the buffer keeps one frame at a time. */
	public PixelBuffer(Dimension size, int fps) {
		image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
		pixels = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
	}

	/** Writes each range into the frame, in list order. */
	public void addRegions(List regions) {
		if (regions == null || regions.isEmpty())
			return;
		for (Iterator it = regions.iterator(); it.hasNext();)
			((PixelSlice) it.next()).readInto(pixels);
		hashValid = false;
	}

	/** Takes in the changed ranges of the next frame. */
	public void load(List regions) {
		addRegions(regions);
	}

	/** Tells the buffer that what was drawn over the given ranges changed its pixels. */
	public void markDirty(List regions, boolean dirty) {
		if (dirty && regions != null && !regions.isEmpty())
			hashValid = false;
	}

	public void update(List regions, boolean changed) {
		markDirty(regions, changed);
	}

	public int getHash() {
		if (!hashValid) {
			hash = Arrays.hashCode(pixels);
			hashValid = true;
		}
		return hash;
	}

	public int[] getPixels() {
		return pixels;
	}

	public BufferedImage getImage() {
		return image;
	}
}
