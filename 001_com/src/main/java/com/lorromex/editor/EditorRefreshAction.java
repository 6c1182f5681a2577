/*
 * Button listener that queues EditorRefreshTask, which leaves select mode and starts a new
 * scripted recording.
 */
package com.lorromex.editor;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

import java.awt.EventQueue;

final class EditorRefreshAction implements ActivationListener {
	@Override
	public void onActivate(EditButton source) {
		EventQueue.invokeLater(new EditorRefreshTask(this));
	}
}
