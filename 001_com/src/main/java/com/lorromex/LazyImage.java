package com.lorromex;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

/**
 * An image whose pixels are filled only when first needed (initialize), and again after reset.
 * getSize is the size the frame is meant to be shown at.
 */
public abstract class LazyImage extends BufferedImage {
	private final Dimension size;
	private boolean initialized;

	public LazyImage(int width, int height, Dimension size, int imageType) {
		super(width, height, imageType);
		this.size = size;
	}

	/** Fills the pixels. */
	public abstract void initialize();

	public synchronized void ensureInitialized() {
		if (!initialized) {
			initialize();
			initialized = true;
		}
	}

	/** The pixels are out of date; the next ensureInitialized fills them again. */
	public synchronized void reset() {
		initialized = false;
	}

	public Dimension getSize() {
		return size;
	}
}
