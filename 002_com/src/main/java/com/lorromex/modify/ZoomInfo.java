/*
 * Describes how a frame of one size is placed into an output size: the padded full size, the
 * output size, the centring offsets and the drawing options. fit builds one by padding the source
 * to the output's aspect ratio, and the copy constructor duplicates an existing one.
 */
package com.lorromex.modify;

import java.awt.Color;
import java.awt.Dimension;
import java.io.Serializable;

public class ZoomInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Copies every field except origSize, sharing the Dimension and Zoom objects rather than
	 * cloning them.
	 */
	public ZoomInfo(final ZoomInfo copyFrom) {
		newSize = copyFrom.newSize;
		fullSize = copyFrom.fullSize;
		transX = copyFrom.transX;
		transY = copyFrom.transY;
		animate = copyFrom.animate;
		backgroundColor = copyFrom.backgroundColor;
		noStretch = copyFrom.noStretch;
		showShadow = copyFrom.showShadow;
		firstZoom = copyFrom.firstZoom;
	}

	public ZoomInfo(final Dimension w, final Dimension newSize) {
		this.newSize = newSize;
		fullSize = w;
	}

	public ZoomInfo(final Dimension w, final Dimension newSize, int transx, int transy) {
		this.newSize = newSize;
		fullSize = w;
		transX = transx;
		transY = transy;
	}

	/** A zoom placing full in nu, padded to nu's aspect ratio as fit does. */
	public static ZoomInfo create(final Dimension full, final Dimension nu) {
		return fit(full, nu);
	}

	@SuppressWarnings("SuspiciousNameCombination")
	public static ZoomInfo fit(final Dimension full, final Dimension nu) {
		float fullRatio = full.width * 1f / full.height;
		float nuRatio = nu.width * 1f / nu.height;
		int x = 0;
		int y = 0;
		Dimension newFull = full;
		if (fullRatio != nuRatio) {
			// Example: 1920x1080 into 1280x1024 pads full to 1920x1536; the scaled picture is
			// 1280x720, which leaves 304 rows, so y = 152.
			if (fullRatio > nuRatio) {
				//letterbox
				newFull = new Dimension(full.width, (int) (full.width / nuRatio));
				if (newFull.height % 2 != 0) newFull.height++;
				double newHeight = nu.width / fullRatio;
				int offset = nu.height - (int) newHeight;
				y = offset / 2;
			} else {
				// Example: 1280x1024 into 1920x1080 pads full to 1820x1024; the picture scales to
				// 1350 wide, which leaves 570, so x = 285.
				newFull = new Dimension((int) (full.height * nuRatio), full.height);
				if (newFull.width % 2 != 0) newFull.width++;
				double newWidth = nu.height * fullRatio;
				int offset = nu.width - (int) newWidth;
				x = offset / 2;
			}
		}
		return new ZoomInfo(newFull, nu, x, y);
	}

	public Dimension origSize;
	public Dimension newSize;
	public Dimension fullSize;
	public boolean animate = true;
	public int transX;
	public int transY;
	public Color backgroundColor = Color.BLACK;
	public boolean noStretch = false;
	public boolean showShadow = false;
	public Zoom firstZoom;

	public String toString() {
		return "ZoomInfo: fullSize:" + fullSize + " newSize:" + newSize +
				" transX:" + transX + " transY:" + transY;
	}
}
