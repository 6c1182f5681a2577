/*
 * Deferred task, queued after a click restores a recording, that turns off the clicked button's
 * highlight.
 */
package com.lorromex.editor.body;

import com.lorromex.display.EditButton;

class ClearHighlightLater implements Runnable {
	final EditButton button;
	final OpenRecordingListener owner;

	ClearHighlightLater(OpenRecordingListener owner, EditButton button) {
		this.owner = owner;
		this.button = button;
	}

	@Override
	public void run() {
		button.setHighlighted(false);
	}
}
