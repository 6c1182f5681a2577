/*
 * Drawable that fills a shape in white, anti-aliased, for DimRenderer to pass to ImageUtils to
 * build a glow or shadow. The size it reports comes from the constructor rather than from the
 * shape, and getShadow uses that size as its cache key.
 */
package com.lorromex.edit.overlay.dim;

import com.lorromex.common.Drawable;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;

class ShadowPainter implements Drawable {
	Shape shape;
	int shadowWidth;
	int shadowHeight;
	double offsetX;
	double offsetY;
	double scaleX;
	double scaleY;
	
	public ShadowPainter(Shape shape, int shadowWidth, int shadowHeight, double offsetX, double offsetY, double scaleX, double scaleY) {
		this.shape = shape;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		this.shadowWidth = shadowWidth;
		this.shadowHeight = shadowHeight;
	}
	
	@Override
	public void draw(Graphics2D g2) {
		Graphics2D g3 = (Graphics2D)g2.create();
		g3.setColor(Color.white);
		g3.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// The offset is applied before scaling, so it is in unscaled units, while the shape is
		// drawn at scaleX/scaleY.
		g3.translate(offsetX, offsetY);
		g3.scale(scaleX, scaleY);
		g3.fill(shape);
		g3.dispose();
	}

	@Override
	public int getWidth3() {
		// Reported width of the shadow source.
		return shadowWidth;
	}

	@Override
	public int getHeight3() {
		return shadowHeight;
	}

}
