/*
 * Supplies a fixed viewport for preview painting, with scale 1 and zero offsets, so overlays draw
 * at their own coordinates.
 */
package com.lorromex.edit.imagecache;

import com.lorromex.edit.overlay.OverlayViewport;

class DefaultRenderContext implements OverlayViewport {
	final PreviewRenderer renderer;

	DefaultRenderContext(PreviewRenderer renderer) {
		this.renderer = renderer;
	}
	
	@Override
	public float getScale() {
		return 1.0f;
	}

	@Override
	public int getScaleX() {
		return 0;
	}

	@Override
	public int getScaleY() {
		return 0;
	}
}
