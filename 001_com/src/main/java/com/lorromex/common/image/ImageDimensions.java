package com.lorromex.common.image;

import java.awt.Dimension;
import java.awt.Image;
import java.util.concurrent.TimeoutException;

public class ImageDimensions {
	/** Returns the image dimensions, waiting for them if they are not known
	 * yet.
	 *
	 * @return null if the image production aborted or errored.
	 */
	public static Dimension getImageSize(Image image) {
		// getWidth/getHeight return -1 while unknown. The wait is limited to 30 seconds, and a
		// timeout becomes a RuntimeException.
		Dimension d = new Dimension(image.getWidth(null), image.getHeight(null));
		if (d.width == -1 || d.height == -1) {
			try {
				DimensionObserver observer = new DimensionObserver(image);
				if (observer.awaitDimensions()) {
					d.width = image.getWidth(null);
					d.height = image.getHeight(null);
				}
				else {  // Aborted or errored.
					d = null;
				}
			}
			catch (TimeoutException timeout) {
				throw new RuntimeException("A timeout occurred fetching the dimensions of " + image, timeout);
			}
		}
		return d;
	}
}
