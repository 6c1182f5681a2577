package com.lorromex.common.image;

import com.lorromex.common.ImageUtils;

import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Objects;

/**
 * A hard or soft edged shadow placed around an image.
 */
public class ShadowAttributes implements ImageEffect {
	/**
	 * hard or soft edged shadow
	 */
	public final boolean hard;
	/**
	 * width of the shadow in pixels
	 */
	public final int size;

	/** Is it an active shadow (or does it have no effect) */
	public boolean isActive() {
		// A size of 0 or less means no shadow.
		return size > 0;
	}

	/**
	 * Two shadows are equal when both size and hardness match.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		ShadowAttributes that = (ShadowAttributes) o;
		return size == that.size &&
				hard == that.hard;
	}

	@Override
	public int hashCode() {
		return Objects.hash(size, hard);
	}

	@Override
	public String toString() {
		return "ShadowAttributes{" +
				"shadowSize=" + size +
				", isHard=" + hard +
				'}';
	}

	public ShadowAttributes(boolean hard, int size) {
		this.hard = hard;
		this.size = size;
	}


	@Override
	public TransformedImage apply(TransformedImage src) {
		BufferedImage shadow;
		if (hard) {
			shadow = ImageUtils.createGlowFromImage(src.image, size);
		} else {
			shadow = ImageUtils.createShadowFromImage((Image) src.image, size);
		}
		return new TransformedImage(shadow, expandBounds(src.bounds));
	}

	/** Adjusts the transform to fit the expanded image */
	@Override
	public void adjustTransform(AffineTransform a) {
		// Mirrors the origin shift in expandBounds: size/2 for soft, 2*size for hard. Integer
		// division makes size 5 give -2.
		int off;
		if (!hard) {
			off = -size / 2;
		} else {
			off = -size * 2;
		}
		a.translate(off, off);
	}

	/**
	 * Expand the bounds to fit the image.
	 */
	@Override
	public Rectangle2D expandBounds(Rectangle2D src) {
		// A hard shadow grows each dimension by 4*size, e.g. size 5 adds 20 and moves the origin
		// by 10. A soft one adds size and moves by size/2.
		if (hard) {
			return new Rectangle2D.Double(
					src.getX() - size * 2,
					src.getY() - size * 2,
					src.getWidth() + size * 4,
					src.getHeight() + size * 4);
		} else {
			return new Rectangle2D.Double(
					src.getX() - size / 2,
					src.getY() - size / 2,
					src.getWidth() + size,  // border both L,R, T,B
					src.getHeight() + size);
		}
	}

}
