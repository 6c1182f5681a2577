/*
 * Adapts CutSelectionAudio to one fixed time range, keeping the cut and range it was built with
 * and reporting a duration taken from that range alone.
 */
package com.lorromex.edit.tools;

import com.lorromex.common.TimeSpan;
import com.lorromex.modify.CutSelectionAudio;
import com.lorromex.modify.ModSelections;

class CutOffsetSelections extends CutSelectionAudio {
	final TimeSpan range;
	final Cut cut;

	CutOffsetSelections(Cut cut, ModSelections cls, TimeSpan range) {
		super(cls);
		this.cut = cut;
		this.range = range;
	}

	/**
	 * Ignores the path and returns the range's end negated, so a range whose end is 4000 yields
	 * -4000.
	 */
	@Override public long getDuration(String originalFilePath) { return -range.getEnd(); }
}
