package com.lorromex.modify;

import com.lorromex.TimedLookup;

/**
 * The web cam over a cut: like the video (see CutSource), the single frame at the time asked.
 */
class TimeShiftedSource extends CutSource {
	TimeShiftedSource(SelectionModifierImpl owner, TimedLookup source) {
		super(owner, source);
	}
}
