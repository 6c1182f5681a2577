/*
 * Works out the screen rectangle covered by the scaled play image. CaptureController installs it
 * as the editor's recorder region, and the hold capture's mouse tracker is built on that region.
 */
package com.lorromex.modify;

import com.lorromex.RegionSource;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

// Source of recording region that always returns the current show play image area
class CaptureBoundsProvider implements RegionSource {
	final CaptureController owner;

	CaptureBoundsProvider(CaptureController owner) {
		this.owner = owner;
	}

	@Override
	public Rectangle getRegion() {
		Dimension localRect = new Dimension(this.owner.editor.context.getSize());
		// The context size is multiplied by the play image scale and the result is truncated. For
		// example, 1280x720 at scale 0.5 gives 640x360.
		int scaledWidth = (int)(localRect.width * this.owner.playImage.getScale());
		int scaledHeight = (int)(localRect.height * this.owner.playImage.getScale());
		localRect.width = scaledWidth;
		localRect.height = scaledHeight;
		return new Rectangle(getScreenOrigin(), localRect);
	}

	public Point getScreenOrigin() {
		Point location = this.owner.playImage.getLocationOnScreen();
		// The on-screen location is shifted by the container's getScaleX and getScaleY offsets, so
		// the origin lands on the image itself rather than on its container.
		location.translate(this.owner.playImage.getScaleX(),
				this.owner.playImage.getScaleY());
		return location;
	}
}
