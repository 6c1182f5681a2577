/*
 * Runs on the event thread for a DeferredRefreshTask; it refreshes undo/redo state and then clears
 * the timeline's loading flag.
 */
package com.lorromex.editor.body;

class DeferredRefreshRunner implements Runnable {
	final DeferredRefreshTask parent;

	DeferredRefreshRunner(DeferredRefreshTask parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		parent.body.refreshUndoRedo();
		parent.body.timeline.setLoading(false);
	}
}
