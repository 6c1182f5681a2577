/*
 * Handles a button activation by queuing a LayeringRunnable on the AWT event thread, passing
 * itself so the runnable can reach the shared OverlayEditPanel.
 */
package com.lorromex.edit.tools;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

import java.awt.EventQueue;

class LayeringButtonListener implements ActivationListener {
	final OverlayEditPanel controls;

	LayeringButtonListener(OverlayEditPanel controls) {
		this.controls = controls;
	}

	@Override
	public void onActivate(EditButton button) {
		// Deferring the work lets the button press finish before the button is untoggled and the
		// controls state changes.
		EventQueue.invokeLater(new LayeringRunnable(this, button));
	}
}
