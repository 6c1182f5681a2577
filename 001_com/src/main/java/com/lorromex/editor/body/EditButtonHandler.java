/*
 * On button activation, clears the shot body's selection, undoes the last change, and queues a
 * ClearHintTask to run later on the event thread.
 */
package com.lorromex.editor.body;

import com.lorromex.display.EditButton;
import com.lorromex.display.ActivationListener;

import java.awt.EventQueue;

class EditButtonHandler implements ActivationListener {
	final Edit2ShotBody body;

	EditButtonHandler(Edit2ShotBody body) {
		this.body = body;
	}

	@Override
	public void onActivate(EditButton button) {
		body.clearSelection();
		body.undo();
		EventQueue.invokeLater(new ClearHintTask(this));
	}
}
