/*
 * Button listener that queues a ConditionalRunTask carrying the pressed button, which later runs
 * the wrapped action or enters select mode.
 */
package com.lorromex.editor;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

import java.awt.EventQueue;

final class ConditionalRunAction implements ActivationListener {
	final Runnable action;
	
	ConditionalRunAction(Runnable action) {
		this.action = action;
	}
	
	@Override
	public void onActivate(EditButton source) {
		EventQueue.invokeLater(new ConditionalRunTask(this, source));
	}
}
