/*
 * Deferred task, queued by the undo refresh task, that refreshes the edit body's editor.
 */
package com.lorromex.editor.body;

class UndoRedoRefreshLater implements Runnable {
	final RefreshUndoLater owner;

	UndoRedoRefreshLater(RefreshUndoLater owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.body.refreshEditor();
	}
}
