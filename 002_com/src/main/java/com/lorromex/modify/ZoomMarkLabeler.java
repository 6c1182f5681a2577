/*
 * Labels zoom marks on the timeline. Every mark is accepted and gets an empty description. Its
 * start or finish label shows its length in seconds, and the mark model is a
 * ZoomStartLabelProvider.
 */
package com.lorromex.modify;

import com.lorromex.common.MarkPositions.Mark;
import com.lorromex.display.MarkHandler;
import com.lorromex.display.NamedAction;

class ZoomMarkLabeler implements MarkHandler {
	final ModSelectedZoomEditor owner;

	ZoomMarkLabeler(ModSelectedZoomEditor owner) {
		this.owner = owner;
	}

	public boolean applyMark(Mark mark, boolean mild) {
		return true;
	}

	public String describeMark(Mark mark, boolean light) {
		return "";
	}

	public String formatMark(Mark mark, boolean start) {
		if (mark.lenMS == 0L) {
			return "Zoomed";
		}
		// The length is shown to one decimal place, so 1500 ms prints as 1.5 seconds.
		float secondsDuration = (float) mark.lenMS / 1000.0F;
		return start ? String.format("Zoom start (%.1f seconds)", new Object[]{
			Float.valueOf(secondsDuration)})
				: String.format("Zoom finish (%.1f seconds)",
						new Object[]{Float.valueOf(secondsDuration)});
	}

	public NamedAction getMarkModel() {
		return new ZoomStartLabelProvider(this);
	}
}
