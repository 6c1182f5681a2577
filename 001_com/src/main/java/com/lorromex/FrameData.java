package com.lorromex;

import java.awt.image.BufferedImage;
import java.util.List;

/**
 * A frame for the encoder: its time, the pixel slices that changed since the previous frame and
 * the image itself.
 */
public class FrameData implements TimedValue {
	public long time;
	public List pixels;
	public BufferedImage image;

	public FrameData(long time, List pixels, BufferedImage image) {
		this.time = time;
		this.pixels = pixels;
		this.image = image;
	}

	public long getTime() {
		return time;
	}

	public Object getValue() {
		return image;
	}

	/** A new image has no known changed slices. */
	public TimedValue withValue(Object v, long time) {
		return new FrameData(time, null, (BufferedImage) v);
	}

	public TimedValue withTime(long newTime) {
		return new FrameData(newTime, pixels, image);
	}
}
