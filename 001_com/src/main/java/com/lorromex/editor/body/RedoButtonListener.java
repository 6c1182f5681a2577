/*
 * Runs redo immediately on activation, then queues RedoButtonRunnable to clear the redo button's
 * selected state on a later event-queue pass.
 */
package com.lorromex.editor.body;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

import java.awt.EventQueue;

class RedoButtonListener implements ActivationListener {
	@Override
	public void onActivate(EditButton button) {
		outer.redo3();
		EventQueue.invokeLater(new RedoButtonRunnable(this));
	}

	final Edit2ScriptBody outer;

	RedoButtonListener(Edit2ScriptBody outer) {
		this.outer = outer;
	}
}
