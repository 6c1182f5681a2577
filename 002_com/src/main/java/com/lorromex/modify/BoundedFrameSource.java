/*
 * Serves frames for a given time from the wrapped lookup, drawn through a ZoomRenderer into the
 * owner's current output size.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.TimedLookup;
import com.lorromex.ZoomFrameSource;
import com.lorromex.common.MarkPositions;

import java.awt.Dimension;

class BoundedFrameSource implements TimedLookup {
	final Dimension size;
	final TimedLookup source;
	final ModifiedMediaSource owner;

	BoundedFrameSource(ModifiedMediaSource owner, Dimension size, TimedLookup source) {
		this.owner = owner;
		this.size = size;
		this.source = source;
	}

	@Override
	public FrameSource2 valueAt(long time) {
		// Rebuilt on every lookup, so a change to owner.currentSize or owner.zoomInfo shows at the
		// next call; only the background and shadow settings come from owner.zoomInfo.
		ZoomInfo info = ZoomInfo.fit(size, owner.currentSize);
		info.origSize = size;
		info.backgroundColor = owner.zoomInfo.backgroundColor;
		info.showShadow = owner.zoomInfo.showShadow;
		MarkPositions markPositions = MarkPositions.create();
		markPositions.setZoom(info);
		return new ZoomFrameSource(
				(FrameSource2) source.valueAt(time),
				time, markPositions,
				new ZoomRenderer(info)
		);
	}
}
