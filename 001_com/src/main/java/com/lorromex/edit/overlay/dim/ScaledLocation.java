package com.lorromex.edit.overlay.dim;

import com.lorromex.edit.overlay.OverlayViewport;

import java.awt.Rectangle;

/**
 * Viewport that adds an extra scale factor on top of a base viewport, keeping the overlay centered
 * on its bounds taken at construction.
 */
class ScaledLocation implements OverlayViewport {
	final OverlayViewport base;
	final float scale;
	Rectangle bounds;
	final CachedRenderer owner;

	ScaledLocation(CachedRenderer owner, OverlayViewport base, float scale) {
		this.owner = owner;
		this.base = base;
		this.scale = scale;
		bounds = owner.overlay.getBounds();
	}

	@Override
	public float getScale() {
		return base.getScale() * scale;
	}

	@Override
	public int getScaleX() {
		// Example with base scale 1, base x 0, bounds.x 100, width 200, factor 0.5: -100 + 50 +
		// 100 + 100 - 50 = 100. Integer halving of rounded widths can lose half a pixel.
		return
		// applies to translation
			base.getScaleX()
					// applies to original size
					- bounds.x
					// applies to scaled translation
					+ Math.round(bounds.x * (1.0f - base.getScale() * this.scale))
					// applies to original position
					+ Math.round(bounds.x * base.getScale()) +
					// center
					Math.round(bounds.width * base.getScale()) / 2 -
					// scale
					Math.round(bounds.width * base.getScale() * this.scale) / 2;
	}

	@Override
	public int getScaleY() {
		return
		// applies to translation
			base.getScaleY()
					// applies to original size
					- bounds.y
					// applies to scaled translation
					+ Math.round(bounds.y * (1.0f - base.getScale() * this.scale))
					// applies to original position
					+ Math.round(bounds.y * base.getScale()) +
					// center
					Math.round(bounds.height * base.getScale()) / 2 -
					// scale
					Math.round(bounds.height * base.getScale() * this.scale) / 2;
	}
}
