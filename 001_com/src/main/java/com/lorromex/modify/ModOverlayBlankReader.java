/*
 * Every read opens the wrapped source at time 0, whatever time was asked for. It passes that
 * sequence, the requested time and the stored offset to a FrameSequenceSource.
 */
package com.lorromex.modify;

import com.lorromex.FrameSequenceSource;
import com.lorromex.FrameSource2;
import com.lorromex.TimedValueSource;

class ModOverlayBlankReader implements TimedValueSource {
		final ModSelectedOverlayImg owner;
		final TimedValueSource source;
		final Long offset;
		ModOverlayBlankReader(ModSelectedOverlayImg owner, TimedValueSource src, Long offset) {
			this.owner = owner;
			this.source = src;
			this.offset = offset;
		}
		public FrameSource2 read(long ms) {
			FrameSource2 seq = (FrameSource2)source.valueAt(0);
			return new FrameSequenceSource(seq, ms, offset);
		}
		@Override
		public Object valueAt(long ms) {
			return read(ms);
		}
	}
