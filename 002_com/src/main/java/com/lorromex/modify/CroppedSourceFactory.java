/*
 * Builds frame sources that pass the wrapped factory's source, opened at the same start time, into
 * a TransformedFrameSource together with this factory and the crop helper and bounds it holds.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource2;

import java.awt.Rectangle;

class CroppedSourceFactory implements FrameSourceFactory
{
	final FrameSourceFactory source;
	final Zoomable cropHelper;
	final Rectangle bounds;
	final ModifiedMediaSource owner;

	CroppedSourceFactory(final ModifiedMediaSource owner, final FrameSourceFactory source, final Zoomable helper, final Rectangle bounds)
	{
		this.owner = owner;
		this.source = source;
		this.cropHelper = helper;
		this.bounds = bounds;
	}

	public FrameSource2 create(final long startTime)
	{
		// The cast requires the wrapped factory to return a FrameSource2 for this start time.
		final FrameSource2 source = (FrameSource2)this.source.create(startTime);
		return new TransformedFrameSource(this, source);
	}
}
