package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.ZoomFrameSource;
import com.lorromex.common.MarkPositions;

/**
 * Each create gets its own MarkPositions and ZoomRectTransform, built from the media's current
 * zoomInfo (the positions' meta info).
 */
class MarkedSourceFactory implements FrameSourceFactory
{
	final FrameSourceFactory source;
	final ModifiedMediaSource media;

	MarkedSourceFactory(final ModifiedMediaSource modified, final FrameSourceFactory source)
	{
		this.media = modified;
		this.source = source;
	}

	public FrameSource2 create(final long position)
	{
		final MarkPositions positions = MarkPositions.create();
		positions.setMetaInfo(this.media.zoomInfo);
		final ZoomRectTransform xform = new ZoomRectTransform(this.media.zoomInfo);
		return new ZoomFrameSource((FrameSource2) this.source.create(position), position, positions, xform);
	}
}
