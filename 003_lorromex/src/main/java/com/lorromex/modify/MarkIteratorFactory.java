package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.Playable;
import com.lorromex.TrackSource;
import com.lorromex.ZoomTrackingReader;
import com.lorromex.common.MarkPositions;

/**
 * The cursor of a zoom mod: the mouse positions moved as the zoom marks say from the time asked.
 */
class MarkIteratorFactory implements TrackSource {
	final ZoomModifier owner;
	final TrackSource source;
	final MarkPositions marks;
	final ZoomRectTransform transform;

	MarkIteratorFactory(ZoomModifier owner, TrackSource source, MarkPositions marks, ZoomRectTransform transform) {
		this.owner = owner;
		this.source = source;
		this.marks = marks;
		this.transform = transform;
	}

	public FrameSource2 createAt(long time) {
		return new ZoomTrackingReader(FrameSource2.of((Playable) source.createAt(time)), time, marks, transform);
	}
}
