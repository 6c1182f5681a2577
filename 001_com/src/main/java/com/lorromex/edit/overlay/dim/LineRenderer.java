/*
 * Renders an arrow overlay into an image cropped tightly to the drawn arrow. computeBounds draws
 * the arrow on a scratch image padded by 100 pixels on every side and finds its opaque pixels.
 * From those it records start and end relative to the crop and returns the crop's place in overlay
 * coordinates. createImage redraws the arrow at those recorded points on an image of the crop's
 * size. getBounds returns the crop, so the inherited caching and painting use it.
 */
package com.lorromex.edit.overlay.dim;

import com.lorromex.common.ImageUtils;
import com.lorromex.edit.overlay.overlays.ArrowOverlay;
import com.lorromex.edit.value.ShadowValue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

public class LineRenderer extends CachedRenderer {
	private ArrowOverlay overlay2;
	/**
	 * Rewritten by every computeBounds call; getStart and getEnd return these same objects.
	 */
	private Point start = new Point();
	private Point end = new Point();

	public LineRenderer(ArrowOverlay overlay) {
		super(overlay);
		overlay2 = overlay;
	}

	public Dimension getSize() {
		// getSize and getLocation each draw a fresh scratch image through computeBounds.
		return computeBounds().getSize();
	}

	public Point getLocation() {
		return computeBounds().getLocation();
	}

	public Point getStart() {
		return start;
	}

	public Point getEnd() {
		return end;
	}

	@Override
	protected synchronized BufferedImage createImage() {
		// computeBounds must run first, because it sets the start and end the arrow is drawn at.
		Rectangle bounds = computeBounds();
		BufferedImage image = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_ARGB);
		int thickness = overlay2.getThickness();
		Color color = overlay2.getColor();
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(color);
		ImageUtils.drawArrow(g, thickness, start, end);
		g.dispose();
		return image;
	}

	@Override
	protected Rectangle2D getBounds() {
		return computeBounds();
	}

	// Draws the arrow on a padded scratch image and crops the bounds to its opaque pixels
	private Rectangle computeBounds() {
		Point start = new Point(overlay2.getArrowStart());
		Point end = new Point(overlay2.getArrowEnd());
		int thickness = overlay2.getThickness();
		Rectangle bounds = new Rectangle(start);
		bounds.add(end);
		// The padding leaves room for the arrowhead and stroke beyond the endpoints.
		bounds.grow(100, 100);
		BufferedImage image = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		start.translate(-bounds.x, -bounds.y);
		end.translate(-bounds.x, -bounds.y);
		ImageUtils.drawArrow(g, thickness, start, end);
		g.dispose();
		Rectangle opaque = ImageUtils.getOpaqueBounds(image);
		// E.g. start (50,60), end (150,60): the padded bounds start at (-50,-40), so the local
		// start is (100,100). An opaque crop at (95,90) stores start (5,10) and places the bounds
		// at (45,50).
		this.start.x = start.x - opaque.x;
		this.start.y = start.y - opaque.y;
		this.end.x = end.x - opaque.x;
		this.end.y = end.y - opaque.y;
		// Reloaded because the local start was moved into scratch coordinates.
		start = new Point(overlay2.getArrowStart());
		bounds.x = start.x - this.start.x;
		bounds.y = start.y - this.start.y;
		bounds.width = opaque.width;
		bounds.height = opaque.height;
		return bounds;
	}

	@Override
	protected int getShadowSize(ShadowValue shadow) {
		int size = super.getShadowSize(shadow);
		// Solid shadows use 2 here; other kinds keep the inherited 6.
		if (shadow == ShadowValue.solid)
			return 2;
		return size;
	}

}
