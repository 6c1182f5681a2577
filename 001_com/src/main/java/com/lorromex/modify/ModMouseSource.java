/*
 * Hands each read a new ModMouseReader that holds a single mouse state at the requested time.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.TimedValueSource;

class ModMouseSource implements TimedValueSource {
		final ModSelectedOverlayImg owner;
		ModMouseSource(ModSelectedOverlayImg owner) {
			this.owner = owner;
		}
		public FrameSource2 read(long ms) {
			return new ModMouseReader(this, ms);
		}
		@Override
		public Object valueAt(long ms) {
			return read(ms);
		}
	}
