/*
 * Keeps the undo listener attached to whichever document the text component currently holds: on
 * each "document" property change it detaches the shared UndoEditListener from the old document
 * and attaches it to the new one, skipping a null side.
 */
package com.lorromex.common.swing;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.text.Document;

class DocumentChangeListener implements PropertyChangeListener {
	final UndoableTextComponent component;


	DocumentChangeListener(UndoableTextComponent component) {
		this.component = component;
	}

	public void propertyChange(PropertyChangeEvent evt) {
		Document oldD = (Document)evt.getOldValue();
		Document newD = (Document)evt.getNewValue();

		if (oldD != null) oldD.removeUndoableEditListener(component.undoEditListener);
		if (newD != null) newD.addUndoableEditListener(component.undoEditListener);
	}
}
