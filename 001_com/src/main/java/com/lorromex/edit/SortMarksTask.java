/*
 * Replaces the owner's pending spans with the given items sorted by span start, after clearing the
 * selected item and focused name. It then drops the cached frame and waveform and rebuilds items
 * and the panel.
 */
package com.lorromex.edit;

import java.util.Collections;
import java.util.List;

class SortMarksTask
	implements Runnable {
	final List items;
	final EditControls owner;

	SortMarksTask(EditControls owner1, List layoutChanged1) {
		this.owner = owner1;
		this.items = layoutChanged1;
	}

	@Override
	public void run() {
		this.owner.selectedItem = null;
		this.owner.focusedName = null;
		this.owner.pendingSpans.clear();
		this.owner.pendingSpans.addAll(this.items);
		// The sort is stable, so items with equal starts keep their given order.
		Collections.sort(this.owner.pendingSpans, new StartTimeComparator(this));
		this.owner.cachedFrame = null;
		this.owner.cachedWaveform = null;
		this.owner.rebuildItems();
		this.owner.controlsPanel.refreshDisplay();
	}
}
