/*
 * While no animation runs, builds a label counting down to the next zoom mark, and supplies an
 * action that clears a mark.
 */
package com.lorromex.modify;

import com.lorromex.common.MarkPositions;
import com.lorromex.display.NamedAction;

class ZoomStartLabelProvider implements NamedAction {

	public String getLabel() {
		String label;
		if (this.owner.owner.sourceFrame == null || !this.owner.owner.sourceFrame.isAnimating()) {
			MarkPositions.Mark prev = this.owner.owner.zoomMarks.findNextMark(this.owner.owner.playPositionMS);
			// Only zero-length marks get a label: a mark at 12500 with playback at 10000 reads
			// "Start zoom (2.5 seconds)".
			if (prev == null || prev.lenMS != 0) {
				label = null;
			} else {
				float secs = (float) (prev.startMS - this.owner.owner.playPositionMS) / 1000;
				label = String.format("Start zoom (%.1f seconds)", secs);
			}
		} else {
			label = null;
		}
		return label;
	}

	public Runnable getAction() {
		return new ClearMarkRunnable(this);
	}

	final ZoomMarkLabeler owner;

	ZoomStartLabelProvider(ZoomMarkLabeler owner) {
		this.owner = owner;
	}

}
