/*
 * Draws timed mark drawings onto video frames as they pass through. Marks are taken from an
 * iterator in order. Each write applies every mark whose start is at or before the frame's
 * timestamp and then advances, and getPosition tells the caller the next time a frame is wanted.
 * Before drawing, the frame's pixels are copied so that a clear mark can restore them.
 */
package com.lorromex.modify;

import com.lorromex.ImageSource;
import com.lorromex.RegionListener;
import com.lorromex.TimedSink;
import com.lorromex.common.Log;
import com.lorromex.common.MarkPositions;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.util.Iterator;
import java.util.List;

class MarkOverlayRenderer implements TimedSink {

	@Override
	public long getPosition() {
		return nextTime;
	}

	@Override
	public void write(ImageSource frame, long timestamp, RegionListener regionListener) {
		// Frames before the next mark, and all frames once the marks run out, pass through
		// untouched.
		if (nextMark == null || timestamp < nextMark.startMS) {
			return;
		}

		BufferedImage image = frame.getImage();
		// The cast requires an image backed by an int buffer; any other raster type throws here.
		if (originalPixels == null) {
			// No original pixels so set them.
			int[] pixels = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
			originalPixels = new int[pixels.length];
			System.arraycopy(pixels, 0, originalPixels, 0, pixels.length);
		}

		Graphics2D g2 = image.createGraphics();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		while (nextMark != null && nextMark.startMS <= timestamp) {
			for (Draw draw : (List<Draw>) nextMark.obj) {
				if (draw.type != Draw.Type.clear) {
					draw.render(g2);
				} else if (originalPixels != null) {
					// Clear using rgbOrig
					g2.dispose();
					int[] rgb = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
					System.arraycopy(originalPixels, 0, rgb, 0, rgb.length);
					// Dropping the snapshot makes the next drawing take a fresh copy.
					originalPixels = null;
					// Graphics was disposed before the pixels were overwritten directly, so a new
					// one, with antialiasing set again, serves later draws in the same pass.
					g2 = image.createGraphics();
					g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				} else {
					Log.info("Ignoring clear since no rgbOrig set.");
				}
			}
			nextMark = marks.hasNext() ? (MarkPositions.Mark) marks.next() : null;
		}
		g2.dispose();
		// Example: at timestamp 1000 with the next mark at 1050 the next wanted time is 1100; with
		// it at 3000 it is 3000.
		nextTime = nextMark != null ? Math.max(timestamp + 100, nextMark.startMS) : -1;
	}

	@Override
	public void close() {

	}

	final Iterator marks;
	final long startTime;

	MarkPositions.Mark nextMark;
	long nextTime;
	int[] originalPixels;

	/**
	 * Constructor
	 *
	 * @param startTime start time of the marks to ignore any marks before this position.
	 */
	MarkOverlayRenderer(Iterator iterator, long startTime) {
		this.marks = iterator;
		this.startTime = startTime;
		nextMark = marks.hasNext() ? (MarkPositions.Mark) marks.next() : null;
		nextTime = nextMark != null ? Math.max(startTime, nextMark.startMS) : -1;
		originalPixels = null;
	}

}
