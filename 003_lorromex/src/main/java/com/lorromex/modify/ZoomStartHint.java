package com.lorromex.modify;

import com.lorromex.common.MarkPositions;
import com.lorromex.display.ActionProvider;

class ZoomStartHint implements ActionProvider {
	final ZoomMarkHandler owner;
	ZoomStartHint(ZoomMarkHandler owner) {
		this.owner = owner;
	}
	
	/**
	 * Returns the text label to display, or null if there is none
	 */
	public String getTitle() {
		// No hint is shown while a zoom animation runs.
		if (owner.owner.sourceFrame != null 
				&& owner.owner.sourceFrame.isAnimating()) 
			return null;
		
		// Only a zero-length mark ahead of the playhead gets a hint. Example: a mark at 5300 ms
		// with the playhead at 4000 ms shows 1.3 seconds.
		MarkPositions.Mark last = owner.owner.zoomMarks.findNextMark(owner.owner.playPositionMS);
		if (last != null && last.lenMS == 0L) {
			float seconds = (last.startMS - owner.owner.playPositionMS) / 1000.0F;
			return String.format("Start zoom (%.1f seconds)", Float.valueOf(seconds));
		} else return null;
	}
	
	public Runnable getAction() {
		return new ZoomStartRunnable(new ZoomStartAction(new ZoomMarkLabels(owner.owner)));
	}
}
