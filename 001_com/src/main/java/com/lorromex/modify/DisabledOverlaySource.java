/*
 * Chooses, per request, between the wrapped source and a blank frame: names in
 * ModSelectedToggleable.disabledNames pass through, and any other name yields a single EmptyFrame.
 */
package com.lorromex.modify;

import com.lorromex.EmptyFrame;
import com.lorromex.FrameSource2;
import com.lorromex.SingleFrameSource;
import com.lorromex.TimedValueSource;

class DisabledOverlaySource implements TimedValueSource {
	final String name;
	final TimedValueSource inner;
	final ModSelectedToggleable owner;

	DisabledOverlaySource(ModSelectedToggleable selectedBG, String title, TimedValueSource parent) {
		owner = selectedBG;
		name = title;
		inner = parent;
	}

	public FrameSource2 silentAt(long timeMS) {
		// The shared set is read on every call, so toggling a name takes effect on the next
		// request.
		if (ModSelectedToggleable.disabledNames.contains(name)) {
			return (FrameSource2) inner.valueAt(timeMS);
		}

		return new SingleFrameSource(new EmptyFrame(0));
	}

	@Override
	public Object valueAt(long timeMS) {
		return silentAt(timeMS);
	}
}
