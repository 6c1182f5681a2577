/*
 * Adds each undoable edit from the document to the shared UndoManager, then refreshes both actions
 * so that their enabled state and names match; adding a new edit discards any pending redos.
 */
package com.lorromex.common.swing;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;

class UndoEditListener implements UndoableEditListener {
	final UndoableTextComponent component;


	UndoEditListener(UndoableTextComponent component) {
		this.component = component;
	}

	public void undoableEditHappened(UndoableEditEvent e) {
		component.undoManager.addEdit(e.getEdit());
		component.undoAction.updateUndoState();
		component.redoAction.updateRedoState();
	}
}
