package com.lorromex.modify;

import com.lorromex.FrameSource;
import com.lorromex.FrameSource2;
import com.lorromex.Playable;
import com.lorromex.TimedValue;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/**
 * The recording's frames fitted into the overall zoom's size: each frame is laid out from its own
 * size, with the zoom's background color and shadow, and keeps its time.
 */
class OverallZoomSource implements FrameSource {
	final ModdedRecording owner;
	final FrameSource source;

	OverallZoomSource(ModdedRecording owner, FrameSource source) {
		this.owner = owner;
		this.source = source;
	}

	@Override
	public FrameSource2 open(long position) {
		return new Frames(FrameSource2.of((Playable) source.open(position)));
	}

	class Frames implements FrameSource2 {
		final FrameSource2 frames;

		Frames(FrameSource2 frames) {
			this.frames = frames;
		}

		@Override
		public long peekTimestamp() {
			return frames.peekTimestamp();
		}

		@Override
		public TimedValue nextFrame() {
			TimedValue next = frames.nextFrame();
			// A null frame marks the end of the stream.
			if (next == null) {
				return next;
			}
			BufferedImage img = (BufferedImage) next.getValue();
			Dimension origSize = new Dimension(img.getWidth(), img.getHeight());
			ZoomInfo info = ZoomInfo.create(origSize, owner.overallZoom.newSize);
			info.origSize = origSize;
			info.backgroundColor = owner.overallZoom.backgroundColor;
			info.showShadow = owner.overallZoom.showShadow;
			return new ZoomSource(new ImageZoomTransform(info), next, new Rectangle(info.fullSize), info, next.getTime(), false, 0L);
		}

		@Override
		public void close() {
			frames.close();
		}
	}
}
