/*
 * Displays one still image in the play viewer by wrapping it in an ImageFrame at position 0 and
 * passing it to setFrameWithPosition when run.
 */
package com.lorromex.editor.body;

import com.lorromex.ImageFrame;
import com.lorromex.PlayImageContainer;

import java.awt.image.BufferedImage;

class ShowImageTask implements Runnable {
	final BufferedImage image;
	final PlayImageContainer viewer;

	ShowImageTask(ShotBody body, PlayImageContainer viewer, BufferedImage image) {
        this.shotBody = body;
		this.viewer = viewer;
		this.image = image;
	}

	@Override
	public void run() {
		viewer.setFrameWithPosition(new ImageFrame(image, 0));
	}

    final ShotBody shotBody;
}
