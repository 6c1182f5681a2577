/*
 * Holds one frame of a selection for the selection's whole length, caching that frame in static
 * fields of ModSelectedFreeze so later requests with the same key reuse it. Names listed in
 * frozenKeys skip the freeze and get the inner source unchanged.
 */
package com.lorromex.modify;

import com.lorromex.FrameSequenceSource;
import com.lorromex.FrameSource2;
import com.lorromex.TimedValue;
import com.lorromex.TimedValueSource;
import com.lorromex.common.AppConstants;
import com.lorromex.common.Logger3;

class CachedFreezeSource implements TimedValueSource {
	final String name;
	final TimedValueSource inner;
	final boolean useStart;
	final ModSelectedFreeze owner;

	CachedFreezeSource(ModSelectedFreeze selectedFreeze, String title, TimedValueSource parent, boolean start) {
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
		// The key joins the temp dir's unique name, whether the first or last frame is held, and
		// the earlier revert's time (0 when there is none), so a change in any of them forces a
		// fresh grab.
		String uid = owner.selections.getTmpDir().uniqueName(name) + "-" + useStart + "-" + (owner.selections.hasEarlierRevert() ? owner.selections.findEarlierRevert().getTime() : 0L);
		if (name.equalsIgnoreCase("preview") || !ModSelectedFreeze.freezeName.equals(uid)) {
			// Reads at the start or one frame before the end; with a frame rate of 10 and a 5000
			// ms selection the read starts at 4900.
			FrameSource2 dummy = (FrameSource2) inner.valueAt(useStart ? 0 : select.getLenMS() - (1000 / AppConstants.frameRate));
			TimedValue f = dummy.nextFrame();
			dummy.close();
			if (f == null) {
				Logger3.warn("Failed to get freeze frame to hold so ignoring this freeze!");
				return (FrameSource2) inner.valueAt(timeMS);
			}

			// Only one frame is cached, so a request with a different key replaces it.
			ModSelectedFreeze.freezeCache = f;
			ModSelectedFreeze.freezeName = uid;
		}

		return new FrameSequenceSource(ModSelectedFreeze.freezeCache, timeMS, select.getLenMS());
	}

	@Override
	public Object valueAt(long timeMS) {
		return freezeAt(timeMS);
	}
}
