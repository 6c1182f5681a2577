/*
 * Serves frames for a given time from the wrapped lookup, zoomed by a ZoomRectTransform built from
 * size fitted into the owner's current output size.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.TimedLookup;
import com.lorromex.ZoomFrameSource;
import com.lorromex.common.MarkPositions;

import java.awt.Dimension;

class ZoomedFrameSource implements TimedLookup {
	final Dimension size;
	final TimedLookup source;
	final ModifiedMediaSource owner;

	ZoomedFrameSource(ModifiedMediaSource owner, Dimension size, TimedLookup source) {
		this.owner = owner;
		this.size = size;
		this.source = source;
	}

	@Override
	public FrameSource2 valueAt(long time) {
		// Rebuilt on every lookup; origSize keeps the unpadded size, while fit's result holds the
		// padded one and its centring offsets.
		ZoomInfo info = ZoomInfo.fit(size, owner.currentSize);
		info.origSize = size;
		info.backgroundColor = owner.zoomInfo.backgroundColor;
		info.showShadow = owner.zoomInfo.showShadow;
		MarkPositions markPositions = MarkPositions.create();
		markPositions.setZoom(info);
		return new ZoomFrameSource(
				(FrameSource2) source.valueAt(time),
				time, markPositions,
				new ZoomRectTransform(info)
		);
	}
}
