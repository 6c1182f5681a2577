/*
 * Clears the owner's control selection by passing null to onControlSelected.
 */
package com.lorromex.edit;

class ClearSelectionTask
	implements Runnable {
	final EditControls owner;

	ClearSelectionTask(EditControls owner1) {
		this.owner = owner1;
	}

	@Override
	public void run() {
		this.owner.onControlSelected((ValueStore)null);
	}
}
