/*
 * Opens frame readers that apply zoom tracking with a point zoom transform. ZoomTrackFactory uses
 * it for scripted output of files that have zoom marks.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.TimedValueSource;
import com.lorromex.ZoomTrackingReader;
import com.lorromex.common.MarkPositions;

class ZoomFuSource implements TimedValueSource {
	final TimedValueSource source;
	final MarkPositions positions;
	final PointZoomTransform zoom;
	final ZoomTrackFactory owner;

	ZoomFuSource(ZoomTrackFactory factory, TimedValueSource ts,
			MarkPositions mp, PointZoomTransform zoom) {
		this.owner = factory;
		source = ts;
		positions = mp;
		this.zoom = zoom;
	}

	/**
	 * Each open builds a new tracking reader over the source frames from the requested time, with
	 * that time as its start.
	 */
	public FrameSource2 open(long time) {
		return new ZoomTrackingReader(
				(FrameSource2) source.valueAt(time), time, positions, zoom);
	}

	@Override
	public Object valueAt(long time) {
		return this.open(time);
	}
}
