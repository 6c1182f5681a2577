package com.lorromex;

import com.lorromex.common.StreamUtil;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reads the frames ImageStreamWriter writes, each starting with its mode byte: a full frame (width,
 * height, then three bytes per pixel, blue first), a delta (runs of start, length byte and pixels,
 * ended by -1) applied to the frame before, a YUV 4:2:0 frame (width, height, then the Y, U and V
 * planes) or no image (the frame before stays).
 */
public class RawFrameDecoder implements FrameDecoder {
	private final InputStream in;
	private BufferedImage image;
	private int[] pixels;

	public RawFrameDecoder(InputStream in) {
		this.in = in;
	}

	static int[] pixelsOf(BufferedImage image) {
		return ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
	}

	/** A copy of the decoded frame, so later deltas don't change images already handed out. */
	public BufferedImage readImage() throws IOException {
		readEvents();
		if (image == null)
			return null;
		BufferedImage copy = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
		System.arraycopy(pixels, 0, pixelsOf(copy), 0, pixels.length);
		return copy;
	}

	public List readEvents() throws IOException {
		int mode = StreamUtil.readByte(in);
		if (mode == ImageStreamWriter.MODE_RGB_FULL) {
			prepare(StreamUtil.readInt(in), StreamUtil.readInt(in));
			readPixels(0, pixels.length);
			return Collections.singletonList(new PixelRange(0, pixels.length, pixels));
		} else if (mode == ImageStreamWriter.MODE_RGB_DELTA) {
			List ranges = new ArrayList();
			int start;
			while ((start = StreamUtil.readInt(in)) != -1) {
				int length = StreamUtil.readByte(in);
				if (pixels == null || start < 0 || start + length > pixels.length)
					throw new IOException("Changed pixels " + start + "+" + length + " outside the frame.");
				readPixels(start, start + length);
				ranges.add(new PixelRange(start, start + length, pixels));
			}
			return ranges;
		} else if (mode == ImageStreamWriter.MODE_YUV) {
			prepare(StreamUtil.readInt(in), StreamUtil.readInt(in));
			readYuv();
			return Collections.singletonList(new PixelRange(0, pixels.length, pixels));
		} else if (mode == ImageStreamWriter.MODE_NULL) {
			return Collections.emptyList();
		}
		throw new IOException("Unknown frame mode: " + mode);
	}

	public BufferedImage peekImage() {
		return image;
	}

	public void rewind() throws IOException {
		int mode = StreamUtil.readByte(in);
		if (mode == ImageStreamWriter.MODE_RGB_FULL) {
			int width = StreamUtil.readInt(in);
			int height = StreamUtil.readInt(in);
			StreamUtil.skipFully(in, (long) width * height * 3);
		} else if (mode == ImageStreamWriter.MODE_RGB_DELTA) {
			while (StreamUtil.readInt(in) != -1)
				StreamUtil.skipFully(in, StreamUtil.readByte(in) * 3L);
		} else if (mode == ImageStreamWriter.MODE_YUV) {
			int width = StreamUtil.readInt(in);
			int height = StreamUtil.readInt(in);
			StreamUtil.skipFully(in, (long) width * height * 3 / 2);
		} else if (mode != ImageStreamWriter.MODE_NULL) {
			throw new IOException("Unknown frame mode: " + mode);
		}
	}

	public void start() {
		image = null;
		pixels = null;
	}

	private void prepare(int width, int height) {
		if (image == null || image.getWidth() != width || image.getHeight() != height) {
			image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
			pixels = pixelsOf(image);
		}
	}

	private void readPixels(int from, int to) throws IOException {
		byte[] bytes = new byte[(to - from) * 3];
		StreamUtil.readFully(in, bytes);
		for (int i = from, b = 0; i < to; i++, b += 3)
			pixels[i] = (bytes[b] & 0xff) | ((bytes[b + 1] & 0xff) << 8) | ((bytes[b + 2] & 0xff) << 16);
	}

	private void readYuv() throws IOException {
		int width = image.getWidth();
		int height = image.getHeight();
		int chromaWidth = (width + 1) / 2;
		byte[] bytes = new byte[width * height * 3 / 2];
		StreamUtil.readFully(in, bytes);
		int uPlane = width * height;
		int vPlane = uPlane + chromaWidth * ((height + 1) / 2);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int c = (y / 2) * chromaWidth + x / 2;
				int luma = (bytes[y * width + x] & 0xff) - 16;
				int u = (uPlane + c < bytes.length ? bytes[uPlane + c] & 0xff : 128) - 128;
				int v = (vPlane + c < bytes.length ? bytes[vPlane + c] & 0xff : 128) - 128;
				int r = clamp((298 * luma + 409 * v + 128) >> 8);
				int g = clamp((298 * luma - 100 * u - 208 * v + 128) >> 8);
				int b = clamp((298 * luma + 516 * u + 128) >> 8);
				pixels[y * width + x] = (r << 16) | (g << 8) | b;
			}
		}
	}

	private static int clamp(int value) {
		return value < 0 ? 0 : (value > 255 ? 255 : value);
	}
}
