/*
 * Passes its refresh work to the event dispatch thread through invokeLater, so run can be called
 * from any thread.
 */
package com.lorromex.editor.body;

import java.awt.EventQueue;

class DeferredRefreshTask implements Runnable {
	final Edit2ScriptBody body;

	DeferredRefreshTask(Edit2ScriptBody body) {
		this.body = body;
	}

	@Override
	public void run() {
		EventQueue.invokeLater(new DeferredRefreshRunner(this));
	}
}
