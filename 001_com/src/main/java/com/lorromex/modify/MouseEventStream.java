/*
 * A frame source that yields exactly one event: the mouse state captured for the start time, which
 * nextFrame hands out once.
 */
package com.lorromex.modify;

import com.lorromex.CapturedMouse;
import com.lorromex.FrameSource2;
import com.lorromex.TimedValue;

class MouseEventStream implements FrameSource2 {
	final long startMS;
	final TransitionMouseSource owner;
	
	CapturedMouse mouse;
	
	MouseEventStream(TransitionMouseSource owner, long startMS) {
		super();
		this.owner = owner;
		this.startMS = startMS;
		mouse = CapturedMouse.create(startMS);
	}

	@Override
	public void close() {
	}

	@Override
	public long peekTimestamp() {
		// -1 signals that the single event has already been taken.
		return mouse != null ? mouse.getTime() : -1L;
	}

	@Override
	public TimedValue nextFrame() {
		CapturedMouse next = mouse;
		// Clearing the field makes every later nextFrame return null and peekTimestamp return -1.
		mouse = null;
		return next;
	}
}
