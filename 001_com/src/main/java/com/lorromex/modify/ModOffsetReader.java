/*
 * Serves a recorded stream inside an inserted section. Every read opens the source at time 0 and
 * wraps it in a WindowedFrameSource with the requested time and the stored offset.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.TimedValueSource;
import com.lorromex.WindowedFrameSource;

class ModOffsetReader implements TimedValueSource {
		final ModInsertSource owner;
		final TimedValueSource source;
		final Long offset;
		ModOffsetReader(ModInsertSource owner, TimedValueSource src, Long offset) {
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
