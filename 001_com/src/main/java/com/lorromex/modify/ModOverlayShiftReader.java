/*
 * Every read opens the source at time 0, whatever time was asked for. It wraps that sequence in a
 * WindowedFrameSource with the requested time and the stored offset.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.TimedValueSource;
import com.lorromex.WindowedFrameSource;

class ModOverlayShiftReader implements TimedValueSource {
		final ModSelectedOverlayImg owner;
		final TimedValueSource source;
		final Long offset;
		ModOverlayShiftReader(ModSelectedOverlayImg owner, TimedValueSource source, Long offset) {
			this.owner = owner;
			this.source = source;
			this.offset = offset;
		}
		public FrameSource2 read(long ms) {
			FrameSource2 seq = (FrameSource2)source.valueAt(0);
			return new WindowedFrameSource(seq, ms, offset);
		}
		@Override
		public Object valueAt(long timeMS) {
			return read(timeMS);
		}
	}
