package com.lorromex.edit.overlay.overlays;

import com.lorromex.edit.overlay.OverlayPainter;
import com.lorromex.edit.overlay.OverlayViewport;

import java.awt.Graphics2D;

/**
 * The painter of a volume overlay. A volume overlay changes only the sound, so nothing is drawn
 * and it can't be picked or moved on the canvas.
 */
class AudioOverlayPainter implements OverlayPainter {
	final AudioOverlay overlay;

	AudioOverlayPainter(AudioOverlay overlay) {
		this.overlay = overlay;
	}

	@Override
	public boolean isSelectable() {
		return false;
	}

	@Override
	public boolean isMovable() {
		return false;
	}

	@Override
	public void reset() {
	}

	@Override
	public void paint2(Graphics2D g, OverlayViewport viewport, boolean forVideo, long a_relativeTimeOffset) {
	}

	@Override
	public void dispose() {
	}
}
