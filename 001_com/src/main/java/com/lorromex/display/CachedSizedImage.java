/*
 * Computes the size from getImage on the first call, caches it, and returns a new copy each time
 * so callers cannot alter the cache.
 */
package com.lorromex.display;

import java.awt.Dimension;
import java.awt.Image;

public abstract class CachedSizedImage implements SizedImage {
	Dimension size;

	public CachedSizedImage() {
		size = null;
	}

	@Override
	public Dimension getSize() {
		if (size == null) {
			Image image = getImage();
			size = new Dimension(image.getWidth(null), image.getHeight(null));
		}
		return new Dimension(size);
	}
}
