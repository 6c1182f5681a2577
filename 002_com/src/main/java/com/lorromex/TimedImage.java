/*
 * Pairs an image with a millisecond position as a MediaFrame; withTime builds a new frame sharing
 * the same image at another position and leaves this one unchanged.
 */
package com.lorromex;

import java.awt.image.BufferedImage;

public class TimedImage implements MediaFrame {
	public TimedImage(BufferedImage tmp, long millis) {
		image = tmp;
		positionMS = millis;
	}
	public BufferedImage getImage2() {
		return image;
	}
	public long getTime() {
		return positionMS;
	}
	public BufferedImage getImage() {
		return image;
	}
	public MediaFrame createFrame(BufferedImage img, long millis) {
		return new TimedImage(img, millis);
	}
	public MediaFrame withTime(long millis) {
		MediaFrame r = createFrame(image, millis);
		return r;
	}
	public String toString() {
		if(image == null) {
			return "positionMS: "+positionMS+" img: null";
		} else {
			return "positionMS: "+positionMS+" img: "+image.getWidth()+"x"+image.getHeight();
		}
	}
	/**
	 * The Object overload casts and defers to the BufferedImage version, so a non-image argument
	 * throws ClassCastException.
	 */
	public MediaFrame createFrame(Object img, long millis) {
		return createFrame((BufferedImage) img, millis);
	}
	BufferedImage image;
	long positionMS;
}
