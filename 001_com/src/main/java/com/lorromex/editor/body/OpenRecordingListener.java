/*
 * Handles a click on a library button: a waiting selection listener receives the item, select mode
 * toggles the item's selection, and otherwise the item is restored.
 */
package com.lorromex.editor.body;

import com.lorromex.display.ButtonActionListener;
import com.lorromex.display.EditButton;
import com.lorromex.editor.Editor;
import com.lorromex.userdata.LocationObject;

import java.awt.EventQueue;

class OpenRecordingListener implements ButtonActionListener {
	final LocationObject location;
	final RecordingsBody body;

	OpenRecordingListener(RecordingsBody body, LocationObject lo) {
		this.body = body;
		this.location = lo;
	}

	@Override
	public void onActivate(EditButton button) {
		if (body.selectionListener != null) {
			body.selectionListener.onResult(location);
		} else {
			if (!Editor.isSelectMode()) {
				body.startRestore(location, button);
				// Button state changes are queued, so they run after the current event is handled.
				EventQueue.invokeLater(new ClearHighlightLater(this, button));
			} else {
				Editor.toggleSelection(location);
				EventQueue.invokeLater(new ToggleTabbedLater(this, button));
			}
		}
	}
}
