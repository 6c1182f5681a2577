/*
 * Overlays clicks and scrolls on frames read at the requested time, not at 0. It passes the stored
 * list, duration, count, start time and scale to ModSelectedOverlayImg.wrapWithOverlays.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.TimedValueSource;

import java.util.List;

class ModOverlayImageReader implements TimedValueSource {
		final ModSelectedOverlayImg owner;
		final TimedValueSource source;
		final Boolean flagA;
		final Boolean flagB;
		final Boolean flagC;
		final List list;
		final long duration;
		final int count;
		final Long startMS;
		final float scale;
		ModOverlayImageReader(ModSelectedOverlayImg owner,
				TimedValueSource source,
				Boolean flagA,
				Boolean flagB,
				Boolean flagC,
				List list,
				long duration,
				int count,
				Long startMS,
				float scale) {
			this.owner = owner;
			this.source = source;
			this.flagA = flagA;
			this.flagB = flagB;
			this.flagC = flagC;
			this.list = list;
			this.duration = duration;
			this.count = count;
			this.startMS = startMS;
			this.scale = scale;
		}
		public FrameSource2 read(long ms) {
			FrameSource2 seq = (FrameSource2)source.valueAt(ms);
			
			// Clicks are drawn when flagA or flagB is true, or when both are null. Scrolls follow
			// the same rule with flagA and flagC. For example, flagA null, flagB false and flagC
			// null give scrolls but no clicks.
			boolean addClicks = (flagA != null && flagA) || (flagB != null && flagB) || (flagA == null && flagB == null);
			boolean addScroll = (flagA != null && flagA) || (flagC != null && flagC) || (flagA == null && flagC == null);
			return ModSelectedOverlayImg.wrapWithOverlays(seq, ms
					, list
					, duration, addClicks, addScroll, count, startMS, scale);
			
		}
		@Override
		public Object valueAt(long timeMS) {
			return read(timeMS);
		}
	}
