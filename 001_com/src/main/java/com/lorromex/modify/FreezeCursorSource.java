/*
 * Holds one cursor frame for a selection's whole length. Unlike the cached video freeze, it keeps
 * no cache and reads the frame again on every request. Names in frozenKeys get the inner source
 * unchanged.
 */
package com.lorromex.modify;

import com.lorromex.FrameSequenceSource;
import com.lorromex.FrameSource2;
import com.lorromex.TimedValue;
import com.lorromex.TimedValueSource;
import com.lorromex.common.AppConstants;
import com.lorromex.common.Logger3;

class FreezeCursorSource implements TimedValueSource {
	final String name;
	final TimedValueSource inner;
	final boolean useStart;
	final ModSelectedFreeze owner;

	FreezeCursorSource(ModSelectedFreeze selectedFreeze, String title, TimedValueSource parent, boolean start) {
		owner = selectedFreeze;
		name = title;
		inner = parent;
		useStart = start;
	}

	public FrameSource2 freezeAt(long timeMS) {
		if (ModSelectedFreeze.frozenKeys.contains(name)) {
			return (FrameSource2) inner.valueAt(timeMS);
		}

		ModSelections.Selection select = owner.findSelection(name);
		// The frame comes from a throwaway source, closed right after. It is read at 0 or one
		// integer frame period (1000 / frameRate ms) before the end.
		FrameSource2 dummy = (FrameSource2) inner.valueAt(useStart ? 0 : select.getLenMS() - (1000 / AppConstants.frameRate));
		TimedValue f = dummy.nextFrame();
		dummy.close();
		if (f == null) {
			Logger3.warn("Failed to get freeze frame cursor to hold so ignoring this freeze!");
			return (FrameSource2) inner.valueAt(timeMS);
		}

		return new FrameSequenceSource(f, timeMS, select.getLenMS());
	}

	@Override
	public Object valueAt(long timeMS) {
		return freezeAt(timeMS);
	}
}
