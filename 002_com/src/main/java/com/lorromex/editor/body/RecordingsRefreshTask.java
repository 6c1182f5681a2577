/*
 * Runnable that calls refresh on the given recordings body.
 */
package com.lorromex.editor.body;

class RecordingsRefreshTask implements Runnable {
	final RecordingsBody body;

	RecordingsRefreshTask(RecordingsBody body) {
		this.body = body;
	}

	public void run() {
		body.refresh();
	}
}
