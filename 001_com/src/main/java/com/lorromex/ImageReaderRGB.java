/*
 * Decodes a stream of image frames, each led by a mode byte that picks one decoder. The modes are
 * raw RGB, full or block YUV 4:2:0, repeat, JPEG, an empty marker, or runs of changed RGB pixels.
 * Pixels are written straight into the int array behind one ARGB BufferedImage, and each read
 * returns PixelSlice ranges that changed. reset sets skipping, so data is consumed but not
 * decoded. skipFrame sets reading, so YUV gathers in a pending buffer and JPEG is skipped. A
 * per-thread insert-more type routes frames into chained FrameImage objects. When YuvFrameRenderer
 * has a current frame, YUV blocks are written into it instead of converted to RGB.
 */
package com.lorromex;

import com.lorromex.common.FrameProcessor;
import com.lorromex.common.ImageUtils;
import com.lorromex.common.Logger3;
import com.lorromex.common.PlatformUtils;
import com.lorromex.common.StreamUtils;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImageReaderRGB implements FrameImageReader {

	public enum InsertMoreType {
		old, mp4
	};
	
	private InputStream input;
	private BufferedImage currentImage;
	/**
	 * Backing array of currentImage while set, so writes here change the image itself.
	 */
	private int[] pixels;
	private byte[] yuvBytes;
	private boolean skipping;
	private boolean reading;
	private JpegImageReader fullImageReader;
	/**
	 * Per thread, so each decoding thread picks its own insert-more mode; unset means frames are
	 * decoded normally.
	 */
	private static ThreadLocal insertMoreTypeHolder = new ThreadLocal();
	private FrameImage frameInfo;
	/**
	 * YUV planes gathered while skipFrame reads; convertPendingYuv turns them into pixels on the
	 * next normal read.
	 */
	private byte[] yuvBuffer;

	public static void setInsertMoreType(InsertMoreType value) {
		insertMoreTypeHolder.set(value);
	}

	public static boolean isInsertMoreSet() {
		return insertMoreTypeHolder.get() != null;
	}

	private static InsertMoreType getInsertMoreType() {
		return (InsertMoreType) insertMoreTypeHolder.get();
	}

	public ImageReaderRGB(InputStream inputStream) {
		input = inputStream;
	}
	
	@Override
	public void reset() {
		skipping = true;
	}

	@Override
	public BufferedImage readImage() throws IOException {
		List frame = readFrame();
		if (frame == null) {
			return null;
		}
		return getImage();
	}

	/**
	 * While insert-more recording is on, the FrameImage stands in for the decoded image.
	 */
	@Override
	public BufferedImage getImage() {
		if (frameInfo != null) {
			return frameInfo;
		}
		return currentImage;
	}

	@Override
	public List readFrames() throws IOException {
		return readFrame();
	}

	/**
	 * The reading flag covers exactly one frame and is cleared in finally even if the read fails.
	 */
	@Override
	public void skipFrame() throws IOException {
		reading = true;
		try {
			readFrame();
		} finally {
			reading = false;
		}
	}

	/**
	 * Returns the changed slices: empty when nothing visible changed, or null for an empty frame,
	 * which readImage passes on as null.
	 */
	private List readFrame() throws IOException {
		try {
			byte mode = (byte) StreamUtils.readByte(input);
			if (isInsertMoreSet() && !skipping) {
				// Each recorded frame links to the one before it. RGB, empty and delta modes clear
				// frameInfo right after, so only YUV, repeat and JPEG frames stay in the chain.
				frameInfo = new FrameImage(mode, frameInfo);
			}
			if (mode == StreamImageEncoder.MODE_FULL) {
				frameInfo = null;
				return readRgbFrame(false);
			}
			else if (mode == StreamImageEncoder.MODE_RESERVED) {
				frameInfo = null;
				return readRgbFrame(true);
			}
			else if (mode == StreamImageEncoder.MODE_YUV) {
				return readYuvFullFrame();
			}
			else if (mode == StreamImageEncoder.MODE_DIFF_RECT) {
				return readYuvFrame();
			}
			else if (mode == StreamImageEncoder.MODE_REPEAT) {
				return readYuvDelta();
			}
			else if (mode == StreamImageEncoder.MODE_EMPTY) {
				frameInfo = null;
				return null;
			}
			else if (mode == StreamImageEncoder.MODE_JPEG) {
				return readImageFromStream();
			}
			else {
				frameInfo = null;
				return readDeltaFrames();
			}
		}
		catch (IOException e) {
			throw e;
		}
		catch (Exception e) {
			Logger3.info("Warning: didn't find clean end of file for frames.");
			Logger3.logException(e);
			throw new IOException("Failed to read next image.");
		}
	}

	private static void checkDimensions(int w, int h) throws IOException {
		// The product is a long, so any size whose RGB byte count passes Integer.MAX_VALUE is
		// refused before later int products can overflow. For example, 40000x20000 needs 2.4
		// billion bytes and fails.
		if (w <= 0 || h <= 0 || (long) w * h * 3 > Integer.MAX_VALUE) {
			throw new IOException("Bad image dimensions: " + w + "x" + h);
		}
	}

	/**
	 * The frame holds width, height, then every 2x2 block as six bytes with no run bytes:
	 * (w*h*3)/2 bytes, e.g. 460800 for 640x480.
	 */
	private List readYuvFrame() throws IOException {
		int w = StreamUtils.readIntUnbuffered(input);
		int h = StreamUtils.readIntUnbuffered(input);
		checkDimensions(w, h);
		// A size change ends a running YUV renderer; on the first frame the renderer survives only
		// if its frame size matches.
		if (pixels == null || currentImage.getWidth() != w || currentImage.getHeight() != h) {
			if (pixels != null) {
				if (YuvFrameRenderer.isActive()) {
					Logger3.info("Frames changing size so we're going to turn off publish yuv override.");
					YuvFrameRenderer.end();
				}
			}
			else {
				YuvFrame previous = YuvFrameRenderer.current() == null ? null : YuvFrameRenderer.current().finish();
				if (previous != null) {
					if (previous.getWidth() != w || previous.getHeight() != h) {
						Logger3.warn("First Frame DOESN'T match what we expected in yuv override!. expected: " + previous.getWidth() + "x" + previous.getHeight() + " got: " + w + "x" + h);
						YuvFrameRenderer.end();
					}
				}
			}
			currentImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
			pixels = ((DataBufferInt) currentImage.getRaster().getDataBuffer()).getData();
		}
		final int size = (w * h * 3) / 2;
		if (!skipping) {
			readPlaneData(w, h, true, size);
		}
		else {
			StreamUtils.skipFully(input, size);
		}
		return Collections.singletonList(new PixelSlice(0, pixels.length, pixels));
	}

	private List readYuvDelta() throws IOException {
		int size = StreamUtils.readIntUnbuffered(input);
		if (size < 0) {
			throw new IOException("Bad frame data size: " + size);
		}
		if (skipping) {
			StreamUtils.skipFully(input, size);
			return Collections.emptyList();
		}
		// A zero count repeats the previous frame. Pending YUV is flushed into pixels, and a fresh
		// FrameImage takes the current size and pixels as its starting state.
		if (size == 0) {
			convertPendingYuv();
			if (frameInfo != null && frameInfo.width == 0) {
				frameInfo.width = currentImage.getWidth();
				frameInfo.height = currentImage.getHeight();
				frameInfo.ensureDiffState().encodePixels(pixels);
			}
			return Collections.emptyList();
		}
		else {
			readPlaneData(currentImage.getWidth(), currentImage.getHeight(), false, size);
			return Collections.singletonList(new PixelSlice(0, pixels.length, pixels));
		}
	}

	private void readPlaneData(int w, int h, boolean full, int size) throws IOException {
		YuvFrame previous = YuvFrameRenderer.current() == null ? null : YuvFrameRenderer.current().finish();
		byte[] bytes;
		if (frameInfo != null) {
			frameInfo.width = w;
			frameInfo.height = h;
			// A diff covers only changed blocks, so the FrameImage's diff state is seeded with the
			// current pixels before its first diff frame.
			boolean needToSet = !frameInfo.hasDiffState() && !full;
			previous = frameInfo.ensureDiffState();
			if (needToSet) {
				previous.encodePixels(pixels);
			}
			bytes = frameInfo.readData(input, size);
		}
		else {
			bytes = new byte[size];
			StreamUtils.readFully(input, bytes);
		}
		// Pending YUV from skipped frames becomes RGB first, so new blocks land on up-to-date
		// pixels.
		convertPendingYuv();
		decodeYuvPlanes(w, h, full, bytes, previous);
	}

	private boolean convertPendingYuv() {
		// While reading it does nothing, so skipped frames keep adding to the buffer. It also
		// refuses when either array no longer fits the image size.
		if (reading || yuvBuffer == null) {
			return false;
		}
		if (pixels == null) {
			Logger3.warn("RGB is null!");
			return false;
		}
		if (pixels.length !=  currentImage.getWidth() * currentImage.getHeight()) {
			Logger3.warn("RGB ints length doesn't match image size! l=" + pixels.length + " s=" + currentImage.getWidth() + "x" + currentImage.getHeight());
			return false;
		}
		if (yuvBuffer.length !=  (currentImage.getWidth() * currentImage.getHeight() * 3)/2) {
			Logger3.warn("YUV bytes length doesn't match image size! l=" + yuvBuffer.length + " s=" + currentImage.getWidth() + "x" + currentImage.getHeight());
			return false;
		}
		FrameProcessor conv = ConverterFactory.createConverter(currentImage.getWidth(), currentImage.getHeight());
		conv.process(yuvBuffer, pixels);
		conv.reset();
		yuvBuffer = null;
		return true;
	}

	/**
	 * In diff mode a signed run byte comes before groups of blocks. For example, -3 skips the next
	 * three blocks, while 2 means the next two blocks each carry six bytes: luma for top-left,
	 * top-right, bottom-left and bottom-right, then U and V.
	 */
	private void decodeYuvPlanes(int w, int h, boolean full, byte[] bytes, YuvFrame previous) {
		// While reading without recording, blocks go into a YUV buffer. For a diff frame the
		// buffer is first filled from currentImage so skipped blocks keep their old content.
		if (reading && frameInfo == null && (yuvBuffer == null || yuvBuffer.length != (w*h*3)/2)) {
			yuvBuffer = new byte[(w*h*3)/2];
			if (!full) {//ifNotFull
				Native.YUVConverter conv = Native.createYUVConverter();
				conv.convert(currentImage, yuvBuffer, 0);
				conv.release();
			}
		}
		int same = 0;
		int off = 0;
		for (int y = 0; y<h; y+=2) {
			for (int x = 0; x<w; x+=2) {
				if (!full) {
					if (same == 0) {
						same = bytes[off++];
					}
					if (same < 0) {
						same++; //same, leave pixels as is and increase the same
						continue;
					}
					else {
						same--; //different, we'll process pixels and reduce same
					}
				}
				if (yuvBuffer != null) {
					// copy the 2x2 block straight into the pending YUV planes
					byte b1 = bytes[off++];
					byte b2 = bytes[off++];
					byte b3 = bytes[off++];
					byte b4 = bytes[off++];
					byte bu = bytes[off++];
					byte bv = bytes[off++];
					// Planes are Y of w*h bytes, then U and V of w*h/4 each. For w=4, h=2 and the
					// block at x=2, y=0, luma goes to 2, 3, 6 and 7, U to 9 and V to 11.
					int offset = (w*y) + x;
					yuvBuffer[offset] = b1;
					yuvBuffer[offset+1] = b2;
					yuvBuffer[offset+w] = b3;
					yuvBuffer[offset+w+1] = b4;
					int ws = w*h;
					int ys = (ws/4);
					int u = ws;
					int v = ws+ys;
					int iv = (w>>1) * (y>>1) + (x>>1);
					yuvBuffer[u+iv] = bu;
					yuvBuffer[v+iv] = bv;
				}
				else {
					//this is just yuv conversion inline
					int y1 = ((bytes[off++])&0xFF);
					int y2 = ((bytes[off++])&0xFF);
					int y3 = ((bytes[off++])&0xFF);
					int y4 = ((bytes[off++])&0xFF);
					int u = ((bytes[off++])&0xFF);
					int v = ((bytes[off++])&0xFF);
					if (previous != null) {
						previous.writeRawBlock(x,y,y1,y2,y3,y4,u,v);
					}
					else {
						pixels[(x) + (y)*w] = YuvFrame.yuvToRgb(y1, u, v);
						pixels[(x) + (y)*w + 1] = YuvFrame.yuvToRgb(y2, u, v);
						pixels[(x) + (y + 1)*w] = YuvFrame.yuvToRgb(y3, u, v);
						pixels[(x) + (y + 1)*w + 1] = YuvFrame.yuvToRgb(y4, u, v);
					}
				}
			}
		}
	}

	/**
	 * Width and height, then whole Y, U and V planes; yuvBytes is reused while the size stays the
	 * same.
	 */
	private List readYuvFullFrame() throws IOException {
		int w = StreamUtils.readIntUnbuffered(input);
		int h = StreamUtils.readIntUnbuffered(input);
		checkDimensions(w, h);
		if (pixels == null || currentImage.getWidth() != w || currentImage.getHeight() != h) {
			currentImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
			pixels = ((DataBufferInt) currentImage.getRaster().getDataBuffer()).getData();
			yuvBytes = null;
		}
		final int size = (w * h * 3) / 2;
		if (yuvBytes == null || yuvBytes.length != size) {
			yuvBytes = new byte[size];
		}
		if (skipping) {
			StreamUtils.skipFully(input, yuvBytes.length);
			return Collections.emptyList();
		}
		StreamUtils.readFully(input, yuvBytes);
		int pixelsArraySize = w*h;
		int vsize = pixelsArraySize/4;
		int u = pixelsArraySize;
		int v = pixelsArraySize+vsize;
		YuvFrame previous = YuvFrameRenderer.current() == null ? null : YuvFrameRenderer.current().finish();
		// Recording keeps the raw planes in the FrameImage and its diff state, leaving pixels
		// untouched.
		if (frameInfo != null) {
			frameInfo.width = w;
			frameInfo.height = h;
			frameInfo.data = yuvBytes;
			YuvFrame diff = frameInfo.ensureDiffState();
			diff.writeData(yuvBytes);
			return Collections.emptyList();
		}
		for (int y = 0; y < h; y += 2) {
			for (int x = 0; x < w; x += 2) {
				int i = (w>>1) * (y>>1) + (x>>1);
				int y1 = ((yuvBytes[x+w*y])&0xFF);
				int y2 = ((yuvBytes[x+w*y+1])&0xFF);
				int y3 = ((yuvBytes[x+w*(y+1)])&0xFF);
				int y4 = ((yuvBytes[x+w*(y+1)+1])&0xFF);
				int vu = ((yuvBytes[u+i])&0xFF);
				int vv = ((yuvBytes[v+i])&0xFF);
				if (previous != null) {
					previous.writeRawBlock(x,y,y1,y2,y3,y4,vu,vv);
				}
				else {
					pixels[(x) + (y)*w] = YuvFrame.yuvToRgb(y1, vu, vv);
					pixels[(x) + (y)*w + 1] = YuvFrame.yuvToRgb(y2, vu, vv);
					pixels[(x) + (y + 1)*w] = YuvFrame.yuvToRgb(y3, vu, vv);
					pixels[(x) + (y + 1)*w + 1] = YuvFrame.yuvToRgb(y4, vu, vv);
				}
			}
		}
		return Collections.singletonList(new PixelSlice(0, pixels.length, pixels));
	}

	private List readRgbFrame(boolean reverseByteOrder) throws IOException {
		// This frame bypasses the YUV renderer, so a running one is ended.
		if (YuvFrameRenderer.isActive()) {
			Logger3.info("Found old image full read so we're going to turn off publish yuv override.");
			YuvFrameRenderer.end();
		}
		int w = StreamUtils.readIntUnbuffered(input);
		int h = StreamUtils.readIntUnbuffered(input);
		checkDimensions(w, h);
		if (pixels == null || currentImage.getWidth() != w || currentImage.getHeight() != h) {
			currentImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
			pixels = ((DataBufferInt) currentImage.getRaster().getDataBuffer()).getData();
		}
		if (!skipping) {
			for (int i = 0; i < w * h; i++) {
				int alpha = 0xFF << 24;
				int pixel;
				// By default the first byte becomes blue, so bytes 10 20 30 (hex) give 0xFF302010.
				// The reversed order gives 0xFF102030, but it applies only off Windows.
				if (reverseByteOrder && !PlatformUtils.isWindows()) {
					pixel = alpha
							| ((StreamUtils.readByte(input) << 16) & 0x00FF0000) // reversed byte order
							| ((StreamUtils.readByte(input) << 8) & 0x0000FF00)
							| ((StreamUtils.readByte(input)) & 0x000000FF);
				} else {
					pixel = alpha
							| ((StreamUtils.readByte(input)) & 0x000000FF)
							| ((StreamUtils.readByte(input) << 8) & 0x0000FF00)
							| ((StreamUtils.readByte(input) << 16) & 0x00FF0000);
				}
				pixels[i] = pixel;
			}
		}
		else {
			StreamUtils.skipFully(input, w * h * 3);
		}
		return Collections.singletonList(new PixelSlice(0, pixels.length, pixels));
	}

	private List readImageFromStream() throws IOException {
		if (fullImageReader == null) {
			fullImageReader = new JpegImageReader(input);
		}
		int[] previousPixels = pixels;
		// A decoded JPEG brings its own image, so the old array is dropped; previousPixels shows
		// whether an earlier image existed.
		pixels = null;
		if (!skipping && !reading) {
			if (frameInfo != null) {
				// Old mode keeps the compressed bytes, while mp4 mode keeps the decoded image in
				// the diff state.
				if (getInsertMoreType() == InsertMoreType.old) {
					BufferedImage image = fullImageReader.readImage();
					frameInfo.data = fullImageReader.getBuffer();
					frameInfo.width = image.getWidth();
					frameInfo.height = image.getHeight();
				}
				else { //mp4
					BufferedImage image = fullImageReader.readImage();
					frameInfo.width = image.getWidth();
					frameInfo.height = image.getHeight();
					YuvFrame diff = frameInfo.ensureDiffState();
					diff.setImage(image);
				}
				return Collections.emptyList();
			}
			else {
				if (YuvFrameRenderer.isActive()) {
					BufferedImage image = fullImageReader.readImage();
					if (previousPixels != null && (currentImage.getWidth() != image.getWidth() || currentImage.getHeight() != image.getHeight())) {
						Logger3.info("Frames changing size so we're going to turn off publish yuv override.");
						YuvFrameRenderer.end();
						currentImage = ImageUtils.copyImage(image);
						int[] data = ((DataBufferInt) currentImage.getRaster().getDataBuffer()).getData();
						return Collections.singletonList(new PixelSlice(0, data.length, data));
					}
					// pixels was cleared above, so the decoded image becomes current. The renderer
					// frame shows it and an empty slice is returned.
					if (pixels == null) {
						currentImage = image;
						pixels = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
					}
					YuvFrameRenderer.current().finish().setImage(image);
					return Collections.singletonList(PixelSlice.EMPTY);
				}
				else {
					currentImage = fullImageReader.readImage();
					int[] data = ((DataBufferInt) currentImage.getRaster().getDataBuffer()).getData();
					return Collections.singletonList(new PixelSlice(0, data.length, data));
				}
			}
		}
		else {
			fullImageReader.skipFrame();
			return Collections.emptyList();
		}
	}


	/**
	 * Reads runs until the NO_CHANGE sentinel. Each run is an int start, a one-byte count, then
	 * blue, green and red bytes per pixel; start 100 with count 3 rewrites pixels 100 to 102 and
	 * adds slice 100 to 103. Bad values throw EOFException, which callers see as end of file.
	 */
	private List readDeltaFrames() throws IOException {
		int start;
		List boundsList = new ArrayList();
		while ((start = StreamUtils.readIntUnbuffered(input)) != StreamImageEncoder.NO_CHANGE) // end signal
		{
			if (start < 0 || start > pixels.length) {
				Logger3.info("Bad start value: " + start);
				throw new EOFException(
						"Read bad start value of image part so saying this is the end of the file.");
			}
			int size = StreamUtils.readByte(input);
			int end;
			if (!skipping) {
				end = start + size;
				if (size < 0 || end > pixels.length) {
					Logger3.info("Bad size value: " + size);
					throw new EOFException(
							"Read bad size value of image part so saying this is the end of the file.");
				}
				boundsList.add(new PixelSlice(start, end, pixels));
				for (int i = start; i < end; i++) {
					int rgb = 0xFF << 24
							| (((StreamUtils.readByte(input)) & 0xFF))
							| ((((StreamUtils.readByte(input) << 8) & 0x00FF00) << 0))
							| ((((StreamUtils.readByte(input) << 16) & 0xFF0000) << 0));
					pixels[i] = rgb;
				}
			}
			else {
				StreamUtils.skipFully(input, size * 3);
			}
		}
		return boundsList;
	}

	@Override
	public void close() {
		if (fullImageReader != null) {
			fullImageReader.close();
			// Nulling the reader lets a later JPEG frame open a new one.
			fullImageReader = null;
		}
	}
}
