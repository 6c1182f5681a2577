/*
 * Supplies frame sources for one stored path: each create call hands the path, the requested start
 * time, the stored mark positions and the wrapped factory to ModMediaProvider.openCapture and
 * returns its result.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.common.MarkPositions;

class CachedSourceFactory implements FrameSourceFactory
{
	final String path;
	final MarkPositions positions;
	final FrameSourceFactory source;
	final ModMediaProvider owner;

	CachedSourceFactory(final ModMediaProvider owner, final String path, final MarkPositions positions, final FrameSourceFactory src)
	{
		this.owner = owner;
		this.path = path;
		this.positions = positions;
		this.source = src;
	}

	public FrameSource2 create(final long startTime)
	{
		return ModMediaProvider.openCapture(this.path, startTime, this.positions, this.source);
	}
}
