package com.lorromex;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;

/**
 * Saves pixels of the owner's current frame image before a sink draws over them: the whole image,
 * or the rows of a region. The saved pixels are queued on owner.pendingOverlays and put back
 * before the next frame.
 */
class PixelDataSource implements RegionListener {
	final BufferedFrameSource owner;

	PixelDataSource(BufferedFrameSource owner) {
		this.owner = owner;
	}

	/** The image is read from the current frame only when no pixels were saved from it yet. */
	private int[] pixels() {
		if (owner.pendingImage == null) {
			owner.pendingImage = (BufferedImage) owner.currentFrame.getImage();
		}
		// The cast requires an int-packed raster; any other buffer type throws ClassCastException.
		return ((DataBufferInt) owner.pendingImage.getRaster().getDataBuffer()).getData();
	}

	@Override
	public PixelSlice getRegion() {
		int[] data = pixels();
		Overlay all = new Overlay(0, data.length, data, 0, true);
		owner.pendingOverlays.add(all);
		return all;
	}

	@Override
	public void setRegion(Rectangle region) {
		if (region == null || region.isEmpty()) {
			return;
		}
		int[] data = pixels();
		int width = owner.pendingImage.getWidth();
		for (int y = region.y; y < region.y + region.height; y++) {
			int start = y * width + region.x;
			if (start > data.length || start < 0) {
				continue;
			}
			int end = Math.min(start + region.width, data.length);
			int[] row = new int[region.width];
			System.arraycopy(data, start, row, 0, end - start);
			owner.pendingOverlays.add(new Overlay(start, end, row, 0, false));
		}
	}
}
