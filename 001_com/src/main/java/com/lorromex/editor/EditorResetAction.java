/*
 * Button listener that queues EditorResetTask on the event thread, which leaves select mode and
 * starts recording.
 */
package com.lorromex.editor;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

import java.awt.EventQueue;

final class EditorResetAction implements ActivationListener {
	@Override
	public void onActivate(EditButton source) {
		EventQueue.invokeLater(new EditorResetTask(this));
	}
}
