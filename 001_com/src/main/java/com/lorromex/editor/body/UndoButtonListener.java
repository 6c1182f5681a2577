/*
 * Runs undo immediately on activation, then queues UndoButtonRunnable to clear the undo button's
 * selected state on a later event-queue pass.
 */
package com.lorromex.editor.body;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

import java.awt.EventQueue;

class UndoButtonListener implements ActivationListener {
	@Override
	public void onActivate(EditButton button) {
		outer.undo3();
		EventQueue.invokeLater(new UndoButtonRunnable(this));
	}

	final Edit2ScriptBody outer;

	UndoButtonListener(Edit2ScriptBody outer) {
		this.outer = outer;
	}
}
