/*
 * When run, queues another task that refreshes the edit body's editor on the event thread.
 */
package com.lorromex.editor.body;

import java.awt.EventQueue;

class RefreshUndoLater implements Runnable {
	final Edit2ShotBody body;

	RefreshUndoLater(Edit2ShotBody body) {
		this.body = body;
	}

	@Override
	public void run() {
		EventQueue.invokeLater(new UndoRedoRefreshLater(this));
	}
}
