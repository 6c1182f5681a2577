package com.lorromex;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import com.lorromex.common.ImageUtils;

/**
 * The publish override that renders the edited frames straight into the encoder's YUV frame:
 * while one is active (begin to end), renderers hand it the frame image and the regions they
 * paint over, and only those regions are converted again.
 */
public class YuvFrameRenderer {
	private static volatile YuvFrameRenderer current;

	private final RecordingImageSource buffer;
	private final List regions = new ArrayList();
	private BufferedImage image;

	private YuvFrameRenderer(Dimension size) {
		this.buffer = new RecordingImageSource(this, size, 0);
	}

	/** Starts the override for frames of the given size, read from the video source. */
	public static synchronized void begin(Dimension size, TimedValueSource videoSource) {
		current = new YuvFrameRenderer(size);
	}

	public static YuvFrameRenderer current() {
		return current;
	}

	public static YuvFrameRenderer getInstance() {
		return current;
	}

	public static boolean isActive() {
		return current != null;
	}

	public static boolean isRecording() {
		return isActive();
	}

	public static synchronized void end() {
		current = null;
	}

	/** The YUV frame the rendering ends up in. */
	public YuvFrame finish() {
		return buffer;
	}

	/**
	 * A new frame image: the frame's reader already put its picture in the YUV frame, which is
	 * drawn into the image for the regions painted over it.
	 */
	public synchronized void setImage(BufferedImage image) {
		this.image = image;
		regions.clear();
		buffer.image = image;
		buffer.pixels = ImageUtils.pixelsOf(image);
		buffer.getImage();
	}

	public synchronized void addRegion(Rectangle region) {
		regions.add(new Rectangle(region));
	}

	/** Converts the regions painted since the last render. */
	public synchronized void render() {
		if (image == null || regions.isEmpty()) {
			regions.clear();
			return;
		}
		int w = image.getWidth();
		int h = image.getHeight();
		List slices = new ArrayList();
		for (Object o : regions) {
			Rectangle r = ((Rectangle) o).intersection(new Rectangle(0, 0, w, h));
			for (int y = r.y; y < r.y + r.height; y++) {
				slices.add(new PixelSlice(y * w + r.x, y * w + r.x + r.width, null));
			}
		}
		regions.clear();
		buffer.encodeFrames(slices, true);
	}
}
