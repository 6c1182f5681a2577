/*
 * Opens the wrapped source from time 0 on every create call and wraps it in a TrimmedFrameSource
 * given the requested start time and the editor's duration, so the start time is applied by the
 * wrapper rather than the inner source.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.FrameSourceFactory;
import com.lorromex.TrimmedFrameSource;

class PaddedSourceFactory implements FrameSourceFactory
{
	final FrameSourceFactory source;
	final OverlayEditorDisplayHandler owner;

	PaddedSourceFactory(final OverlayEditorDisplayHandler owner, final FrameSourceFactory source)
	{
		this.owner = owner;
		this.source = source;
	}

	public FrameSource2 create(final long startTime)
	{
		return new TrimmedFrameSource((FrameSource2) this.source.create(0L), startTime, this.owner.editor.duration);
	}
}
