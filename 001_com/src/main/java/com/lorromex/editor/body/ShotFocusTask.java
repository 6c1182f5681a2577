/*
 * Unless the shot body is closing, focuses its content panel, then builds content and refreshes
 * the editor in that order.
 */
package com.lorromex.editor.body;

class ShotFocusTask implements Runnable {
	final Edit2ShotBody body;

	ShotFocusTask(Edit2ShotBody body) {
		this.body = body;
	}

	@Override
	public void run() {
		if (body.closing) {
			return;
		}
		body.contentPanel.requestFocusInWindow();
		body.buildContent();
		body.refreshEditor();
	}
}
