package com.lorromex.modify;

import com.lorromex.FrameSource;
import com.lorromex.FrameSource2;
import com.lorromex.MouseState;
import com.lorromex.Playable;
import com.lorromex.TimedValue;

import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * The recording's mouse positions moved into the overall zoom's size. A mouse state laid out from
 * its own size, or from size when it carries none.
 */
class DimensionZoomSource implements FrameSource {
	final ModdedRecording owner;
	final FrameSource source;
	final Dimension size;

	DimensionZoomSource(ModdedRecording owner, FrameSource source, Dimension size) {
		this.owner = owner;
		this.source = source;
		this.size = size;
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
			if (next == null) {
				return next;
			}
			MouseState state = (MouseState) next.getValue();
			Dimension origSize = state.size != null ? state.size : size;
			ZoomInfo info = ZoomInfo.create(origSize, owner.overallZoom.newSize);
			info.origSize = origSize;
			info.backgroundColor = owner.overallZoom.backgroundColor;
			info.showShadow = owner.overallZoom.showShadow;
			return new ZoomSource(new PointZoomTransform(info), next, new Rectangle(info.fullSize), info, next.getTime(), false, 0L);
		}

		@Override
		public void close() {
			frames.close();
		}
	}
}
