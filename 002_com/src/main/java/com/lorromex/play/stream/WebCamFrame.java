package com.lorromex.play.stream;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/** A web cam picture of a stream, at its time and place in the recording. */
public class WebCamFrame {
	private final BufferedImage image;
	private final Rectangle bounds;
	private final long time;

	public WebCamFrame(BufferedImage image, Rectangle bounds, long time) {
		this.image = image;
		this.bounds = bounds;
		this.time = time;
	}

	public BufferedImage getImage() {
		return image;
	}

	public Rectangle getBounds() {
		return bounds;
	}

	public long getTime() {
		return time;
	}
}
