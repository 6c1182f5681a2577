/*
 * Runnable that finishes a preview reveal. It sets the preview window's visibility, passes
 * keepPosition to CaptureSession.setBlankFrames and clears the animation timer. If an input
 * handler is set, it then reports the final bounds built from the stored location and size.
 */
package com.lorromex.display;

import com.lorromex.CaptureSession;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

class FrameRevealTask implements Runnable {
	final PreviewWindow owner;
	final boolean enabled;
	final boolean keepPosition;
	final Point location;
	final Dimension size;

	FrameRevealTask(PreviewWindow owner, boolean enabled, boolean keepPosition, Point location,
			Dimension size) {
		this.owner = owner;
		this.enabled = enabled;
		this.keepPosition = keepPosition;
		this.location = location;
		this.size = size;
	}

	@Override
	public void run() {
		owner.setVisible2(enabled);
		CaptureSession.setBlankFrames(keepPosition);
		owner.animationTimer = null;
		if (owner.inputHandler != null)
			owner.inputHandler.onResult(new Rectangle(location, size));
	}
}
