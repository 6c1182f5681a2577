/*
 * Image paired with its pixel size; CachedSizedImage derives that size from getImage.
 */
package com.lorromex.display;

import java.awt.Dimension;
import java.awt.Image;

public interface SizedImage {
	Dimension getSize();

	Image getImage();
}
