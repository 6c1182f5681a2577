/*
 * Wraps a frame source so that gaps are filled and output stops at a time limit. When the source's
 * next frame is at most 500 ms after the last one returned, that frame is passed through.
 * Otherwise the last image is repeated at +500 ms, capped at the limit, and the source ends once a
 * frame at the limit has been returned. For example, with the last frame at 1000, the source's
 * next frame at 2000 and a limit of 10000, the next frame is a repeat at 1500. getNextTime uses
 * the same rule as nextFrame.
 */
package com.lorromex.encoder;

import com.lorromex.MediaFrame;
import com.lorromex.FrameSource2;
import com.lorromex.common.Log;

import java.awt.image.BufferedImage;

class PeekingFrameSource implements FrameSource2 {
	final FrameSource2 source;
	final long limit;
	final SourceFactory factory;
	MediaFrame peeked;

	PeekingFrameSource(SourceFactory factory, FrameSource2 source, long limit) {
		this.factory = factory;
		this.source = source;
		this.limit = limit;
	}

	public long getNextTime() {
		final long next = source.getNextTime();
		if (next != -1 && (peeked == null || (next <= peeked.getTime() + 500)))
			return next;

		if (peeked.getTime() == limit)
			return -1;

		return Math.min(peeked.getTime() + 500, limit);
	}

	public MediaFrame nextFrame() {
		final long next = source.getNextTime();
		if (next != -1 && (peeked == null || (next <= peeked.getTime() + 500))) {
			MediaFrame frame = source.nextFrame();
			if (frame != null) {
				peeked = frame;
				return frame;
			}
			Log.warning("Peek didn't return -1 but read did.");
			return peeked;
		}

		if (peeked.getTime() == limit)
			return null;

		// repeat the last frame at most every 500ms up to the limit
		return peeked = new TimedImageFrame((BufferedImage) peeked.getImage(), Math.min(peeked.getTime() + 500, limit));
	}

	public void close() {
		source.close();
	}
}
