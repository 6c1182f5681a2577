/*
 * Event-thread task that shows the given image in the container as one frame with time 0; ShotBody
 * queues it for the first display of the screenshot.
 */
package com.lorromex.editor.body;

import com.lorromex.ImageFrame;
import com.lorromex.PlayImageContainer;

import java.awt.image.BufferedImage;

class ShowImageTask implements Runnable {
	final PlayImageContainer c;
	final BufferedImage img;
	final ShotBody source;

	ShowImageTask(final ShotBody source, final PlayImageContainer c, final BufferedImage img) {
		this.source = source;
		this.c = c;
		this.img = img;
	}
	public void run() {
		c.showImage(new ImageFrame(img, 0L));
	}

}
