package com.lorromex.editor.body;

import java.awt.EventQueue;

/**
 * Posts ScriptsRefreshTask to the event queue instead of running it here.
 */
class DeferredRunTask implements Runnable {
	final SelectionActionHandler source;

	DeferredRunTask(SelectionActionHandler source) {
		this.source = source;
	}
	
	public void run() {
		// Queued once more so it runs after pending UI events
		EventQueue.invokeLater(new ScriptsRefreshTask(this));
	}
}
