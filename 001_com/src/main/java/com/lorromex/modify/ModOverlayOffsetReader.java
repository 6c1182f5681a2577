/*
 * Every read opens the source at time 0, whatever time was asked for. It wraps that sequence in a
 * WindowedFrameSource with the requested time and the stored offset.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.TimedValueSource;
import com.lorromex.WindowedFrameSource;

class ModOverlayOffsetReader implements TimedValueSource {
		final ModSelectedOverlayImg owner;
		final TimedValueSource source;
		final Long offset;
		ModOverlayOffsetReader(ModSelectedOverlayImg owner, TimedValueSource src, Long offset) {
			this.owner = owner;
			this.source = src;
			this.offset = offset;
		}
		public FrameSource2 read(long ms) {
			FrameSource2 seq = (FrameSource2)source.valueAt(0);
			return new WindowedFrameSource(seq, ms, offset);
			
		}
		@Override
		public Object valueAt(long ms) {
			return read(ms);
		}
	}
