package com.lorromex.common.image;

import com.lorromex.common.ImageUtils;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Objects;

/**
 * An image and its bounds in virtual space.
 *
 */
public class TransformedImage {
	/**
	 * The image to be painted, scaled into the bounds by getTransform().
	 */
	public final BufferedImage image;

	/**
	 * Maps image pixels onto bounds; for example, a 100 pixel wide image in bounds 200 wide is
	 * scaled by 2.
	 */
	private static AffineTransform scaleTransform(Rectangle2D bounds, int srcWidth, int srcHeight) {
		AffineTransform ret = new AffineTransform();
		ret.translate(bounds.getX(), bounds.getY());
		ret.scale(bounds.getWidth() / srcWidth, bounds.getHeight() / srcHeight);
		return ret;
	}

	/**
	 * Where on screen the image shall be drawn (in virtual coordinate space).
	 */
	public final Rectangle2D bounds;

	public TransformedImage(BufferedImage image) {
		this(image, new Rectangle(0, 0, image.getWidth(), image.getHeight()));
	}


	public TransformedImage(BufferedImage image, Point location) {
		this(image, new Rectangle(location.x, location.y, image.getWidth(), image.getHeight()));
	}

	public TransformedImage(BufferedImage image, Rectangle2D bounds) {
		this.image = Objects.requireNonNull(image);
		// Cloned so that later changes to the caller's rectangle do not move this image.
		this.bounds = (Rectangle2D) Objects.requireNonNull(bounds).clone();
	}

	/**
	 *
	 * @param nearestNeighbor if true, use nearest neighbor interpolation, else bilinear
	 */
	public TransformedImage scale(float scale, boolean pad2, boolean nearestNeighbor) {
		Rectangle2D newBounds = ImageUtils.transformRectangle2D(bounds, scale, 0, 0);
		// Image size has been rounded to the nearest 1 pixel
		int w = (int) (newBounds.getWidth() + 0.5);
		int h = (int) (newBounds.getHeight() + 0.5);
		// Width and height are rounded up to even, e.g. 101 becomes 102. The bounds grow by 1 in
		// each dimension that was rounded up.
		if (pad2) {
			if (w % 2 != 0) {
				++w;
			}
			if (h % 2 != 0) {
				++h;
			}
			newBounds.setFrame(newBounds.getX(), newBounds.getY(), newBounds.getWidth() + (w - (int) (newBounds.getWidth() + 0.5)), newBounds.getHeight() + (h - (int) (newBounds.getHeight() + 0.5)));
		}
		BufferedImage ret = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = ret.createGraphics();
		// Shifts so the origin of newBounds lands on pixel (0,0) of the new buffer.
		g.translate(-newBounds.getX(), -newBounds.getY());
		g.transform(TransformedImage.scaleTransform(newBounds, image.getWidth(), image.getHeight()));
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, nearestNeighbor ? RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR : RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(image, 0, 0, null);
		g.dispose();
		return new TransformedImage(ret, newBounds);
	}

	/**
	 * Makes the image buffer bigger by padding it with n pixels on each side, transparent.
	 */
	public TransformedImage pad(int padByPixels) {
		// For example, bounds of 100x50 padded by 10 give a 120x70 buffer, rounded to the nearest
		// pixel.
		BufferedImage ret = new BufferedImage(
				(int) (bounds.getWidth() + padByPixels * 2 + 0.5),
				(int) (bounds.getHeight() + padByPixels * 2 + 0.5),
				BufferedImage.TYPE_INT_ARGB);
		Rectangle2D r2 = new Rectangle2D.Double(
				bounds.getX() - padByPixels,
				bounds.getY() - padByPixels,
				bounds.getWidth() + 2 * padByPixels,
				bounds.getHeight() + 2 * padByPixels);
		Graphics2D g2 = ret.createGraphics();
		g2.translate(-r2.getX(), -r2.getY());
		paintTo(g2);
		g2.dispose();
		return new TransformedImage(ret, r2);
	}

	public void paintTo(Graphics2D g2) {
		// Draws on a copy so the caller's transform stays unchanged.
		g2 = (Graphics2D) g2.create();
		g2.transform(getTransform());
		g2.drawImage(image, 0, 0, null);
		g2.dispose();
	}

	/**
	 * Returns a transform that will let you draw the image in the so-called virtual space.
	 */
	public AffineTransform getTransform() {
		return TransformedImage.scaleTransform(bounds, image.getWidth(), image.getHeight());
	}

	public TransformedImage withBounds(Rectangle2D bounds) {
		return new TransformedImage(image, bounds);
	}
}
