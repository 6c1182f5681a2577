/*
 * Deferred task that flips a button's tabbed state, queued after its item is toggled in select
 * mode.
 */
package com.lorromex.editor.body;

import com.lorromex.display.EditButton;

class ToggleTabbedLater implements Runnable {
	final EditButton button;
	final OpenRecordingListener owner;

	ToggleTabbedLater(OpenRecordingListener owner, EditButton button) {
		this.owner = owner;
		this.button = button;
	}

	@Override
	public void run() {
		button.setTabbed(!button.isTabbed());
	}
}
