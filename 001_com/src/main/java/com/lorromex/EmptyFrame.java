/*
 * A TimedValue with a time and no image; every with* call returns a new EmptyFrame at the given
 * time and discards any image passed, so it stays empty.
 */
package com.lorromex;

import java.awt.image.BufferedImage;

public class EmptyFrame implements TimedValue {
	long positionMs;

	public EmptyFrame(long positionMs) {
		this.positionMs = positionMs;
	}

	@Override
	public long getTime() {
		return positionMs;
	}

	public BufferedImage getImage() {
		return null;
	}

	public TimedValue withImage(BufferedImage image, long timestamp)
	{
		return new EmptyFrame(timestamp);
	}

	@Override
	public TimedValue withTime(long timestamp) {
		return withImage(null, timestamp);
	}

	@Override
	public String toString() {
		return "Empty Frame positionMS: " + positionMs;
	}

	@Override
	public TimedValue withValue(Object value, long positionMs) {
		return withImage((BufferedImage) value, positionMs);
	}

	@Override
	public Object getValue() {
		return getImage();
	}
}
