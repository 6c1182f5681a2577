/*
 * Applies one edit request to the owner EditControls: it copies the request's listener, action
 * name, flags and span into the owner's fields, then rebuilds items and refreshes the controls
 * panel. A request that arrives while an item is selected is dropped without effect. The owner's
 * active span is set only when the request carries a non-null span and hasRange is true; otherwise
 * it is cleared.
 */
package com.lorromex.edit;

import com.lorromex.common.TimeSpan;

class ApplyEditTask
	implements Runnable {
	final EditControls owner;
	final FrameRenderSource stream;
	final String name;
	final boolean keepRange;
	final TimeSpan callback;
	final boolean resetOnly;
	final boolean hasRange;
	final boolean restorePlay;

	ApplyEditTask(EditControls owner1, FrameRenderSource evStream1, String evName1, boolean keepRange1, TimeSpan callback1, boolean resetOnly1, boolean hasRange1, boolean layoutChanged1) {
		this.owner = owner1;
		this.stream = evStream1;
		this.name = evName1;
		this.keepRange = keepRange1;
		this.callback = callback1;
		this.resetOnly = resetOnly1;
		this.hasRange = hasRange1;
		this.restorePlay = layoutChanged1;
	}

	@Override
	public void run() {
		// With an item selected, the whole request is ignored: no owner field changes and nothing
		// is redrawn.
		if (this.owner.selectedItem != null) {
			return;
		}

		this.owner.spanListener = this.stream;
		this.owner.pendingAction = this.name;
		this.owner.dirty = this.keepRange;
		this.owner.nextSpan = this.callback;
		this.owner.committed = this.resetOnly;
		// Cleared first, so a request without a span or without hasRange leaves no active span,
		// and scrubbing and pendingSeek keep their old values.
		this.owner.activeSpan = null;
		if (this.owner.nextSpan != null && this.hasRange) {
			this.owner.activeSpan = this.owner.nextSpan;
			this.owner.scrubbing = this.restorePlay;
			this.owner.pendingSeek = false;
		}

		this.owner.rebuildItems();
		this.owner.controlsPanel.refreshDisplay();
	}
}
