/*
 * Replaces the owner's ordered spans with the given items, or empties them when items is null. It
 * then clears the active span and the cached frame and waveform before rebuilding items and
 * refreshing the panel.
 */
package com.lorromex.edit;

import java.util.Collection;

class SelectionUpdateTask
	implements Runnable {
	final Collection items;
	final EditControls owner;

	SelectionUpdateTask(EditControls owner1, Collection layoutChanged1) {
		this.owner = owner1;
		this.items = layoutChanged1;
	}

	@Override
	public void run() {
		this.owner.orderedSpans.clear();
		// A null collection leaves the list empty rather than failing.
		if (this.items != null) {
			this.owner.orderedSpans.addAll(this.items);
		}

		this.owner.activeSpan = null;
		this.owner.cachedFrame = null;
		this.owner.cachedWaveform = null;
		this.owner.rebuildItems();
		this.owner.controlsPanel.refreshDisplay();
	}
}
