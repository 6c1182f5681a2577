/*
 * Serves scripted streams for an inserted section. Each read opens the source at time 0 and
 * windows it with the requested time and the stored offset.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.TimedValueSource;
import com.lorromex.WindowedFrameSource;

class ModShiftReader implements TimedValueSource {
		final ModInsertSource owner;
		final TimedValueSource source;
		final Long offset;
		ModShiftReader(ModInsertSource owner, TimedValueSource source, Long offset) {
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
