package com.lorromex.modify;

import com.lorromex.common.MarkPositions;
import com.lorromex.display.DisplayHint;

class ZoomStartHint implements DisplayHint {
	final ZoomMarkHandler owner;
	ZoomStartHint(ZoomMarkHandler owner) {
		this.owner = owner;
	}
	
	/**
	 * Returns the text label to display, or null if there is none
	 */
	public String getText() {
		// No hint is shown while a drag is active.
		if (owner.owner.dragger != null 
				&& owner.owner.dragger.isActive()) 
			return null;
		
		// Only a zero-length mark ahead of the playhead gets a hint. Example: a mark at 5300 ms
		// with the playhead at 4000 ms shows 1.3 seconds.
		MarkPositions.Mark last = owner.owner.marks.findMarkAfter(owner.owner.playheadMS);
		if (last != null && last.lenMS == 0L) {
			float seconds = (last.startMS - owner.owner.playheadMS) / 1000.0F;
			return String.format("Start zoom (%.1f seconds)", Float.valueOf(seconds));
		} else return null;
	}
	
	public Runnable createAction() {
		return new ZoomStartAction(this);
	}
}
