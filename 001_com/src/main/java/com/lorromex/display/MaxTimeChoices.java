/*
 * Builds the max-time menu entries: a "No Max" entry with action "0", then one entry per
 * configured choice in ascending order, each with its number as action text.
 */
package com.lorromex.display;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class MaxTimeChoices implements MenuEntrySource {
	final MaxTimeMenuAction owner;

	MaxTimeChoices(MaxTimeMenuAction action) {
		owner = action;
	}

	@Override
	public List getEntries() {
		int duration = owner.controlFrame.config.getMaxTime();
		List list = new ArrayList();
		String noMaxLabel = owner.controlFrame.display.getValue(
				"maxtime.value", "nomax", "No Max");
		// No Max is active when the configured max time is zero or negative.
		list.add((new DefaultMenuEntry(noMaxLabel, "0"))
				.setDescription("top").setActive(duration <= 0));
		java.util.List minuteChoices = new ArrayList(
				owner.controlFrame.config.getMaxTimeChoices());
		// An empty configuration falls back to 15, 30, 45 and 60.
		if (minuteChoices.isEmpty()) {
			minuteChoices.add(Integer.valueOf(15));
			minuteChoices.add(Integer.valueOf(30));
			minuteChoices.add(Integer.valueOf(45));
			minuteChoices.add(Integer.valueOf(60));
		}
		Collections.sort(minuteChoices);
		DefaultMenuEntry mni = null;
		for (java.util.Iterator minuteIterator = minuteChoices
				.iterator(); minuteIterator.hasNext();) {
			int minutes = ((Integer) minuteIterator.next()).intValue();
			// An entry is active only when its number equals getMaxTime exactly.
			list.add((mni = (new DefaultMenuEntry(
					owner.controlFrame.formatMinutes(minutes),
					Integer.toString(minutes))).setDescription(
					"middle").setActive(minutes == duration)));
		}
		// The last choice's description changes from middle to bottom, so the entries read top,
		// middle, …, bottom.
		if (mni != null)
			mni.setDescription("bottom");
		return list;
	}
}
