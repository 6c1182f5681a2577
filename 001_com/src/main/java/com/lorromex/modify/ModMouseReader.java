/*
 * Yields exactly one mouse state, created for the start time, and then null. peekTimestamp returns
 * that time before the read and -1 after it.
 */
package com.lorromex.modify;

import com.lorromex.CapturedMouse;
import com.lorromex.FrameSource2;
import com.lorromex.TimedValue;

class ModMouseReader implements FrameSource2 {
		final ModMouseSource owner;
		final long startMS;
		CapturedMouse mouse;
		
		ModMouseReader(ModMouseSource owner, long ms) {
			this.owner = owner;
			this.startMS = ms;
			this.mouse = CapturedMouse.create(ms);
		}
		@Override
		public long peekTimestamp() {
			return mouse != null ? mouse.getTime() : -1;
		}
		@Override
		public TimedValue<?> nextFrame() {
			CapturedMouse next = mouse;
			mouse = null;//only one
			return next;
		}
		@Override
		public void close() {
		}
		
	}
