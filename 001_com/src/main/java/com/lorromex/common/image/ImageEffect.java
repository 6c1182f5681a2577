package com.lorromex.common.image;

import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

/**
 * An image effect is a class that can be used to decorate an image.
 */
public interface ImageEffect {
	/**
	 * Returns the decorated image with its bounds in virtual space. ShadowAttributes takes these
	 * bounds from expandBounds.
	 */
	TransformedImage apply(TransformedImage src);

	/**
	 * Adjust a transform that transforms the bounds of the picture from an
	 * untransformed object into a space where userspace == virtual space.
	 */
	void adjustTransform(AffineTransform a);

	/**
	 * When the bounds of the picture is transformed, they may be
	 * expanded by the addition of padding or border; this method
	 * returns the newly expanded bounds.
	 */
	Rectangle2D expandBounds(Rectangle2D r);

	/**
	 * an effect can declare itself "inactive" in case it does nothing.
	 */
	boolean isActive();

}
