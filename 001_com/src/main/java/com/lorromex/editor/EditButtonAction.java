/*
 * Cancel button of a recording progress alert: hides the alert panel at once, then queues the
 * alert's cancel action if one was set; null means hide only.
 */
package com.lorromex.editor;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

import java.awt.EventQueue;

class EditButtonAction implements ActivationListener {
	final RecordingProgressAlert owner;
	
	EditButtonAction(RecordingProgressAlert owner) {
		this.owner = owner;
	}	
	
	@Override
	public void onActivate(EditButton source) {
		Alerts.hidePanel();
		if(owner.cancelAction != null) {
			EventQueue.invokeLater(owner.cancelAction);
		}
	}	
}
