/*
 * Presents a frame source cut to a span as a stream whose times start at zero. valueAt and
 * openStream open the underlying source at the shifted time, shift frame times back by the span
 * start and limit the result.
 */
package com.lorromex.edit;

import com.lorromex.FrameSource2;
import com.lorromex.LimitedFrameSource;
import com.lorromex.OffsetFrameSource;
import com.lorromex.TimedValueSource;
import com.lorromex.common.SpanHolder;

final class OffsetStreamSource
	implements TimedValueSource {

	final TimedValueSource vps;
	final SpanHolder srcSpan;

	OffsetStreamSource( TimedValueSource vps, SpanHolder srcSpan ) {
		this.vps = vps;
		this.srcSpan = srcSpan;
	}

	public FrameSource2 openStream( long ms ) {
		FrameSource2 stream = (FrameSource2)vps.valueAt( ms + (srcSpan.getStart()) );
		// Example: with a span of 2000 to 5000 and ms 0, the source opens at 2000, frame times are
		// moved by minus 2000, and LimitedFrameSource is given 5000, the span end, not its length.
		return new LimitedFrameSource( new OffsetFrameSource( stream, -srcSpan.getStart() ), srcSpan.getEnd() );
	}

	@Override
	public Object valueAt( long ms ) {
		return openStream( ms );
	}
}
