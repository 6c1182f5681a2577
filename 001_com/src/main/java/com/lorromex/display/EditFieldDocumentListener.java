/*
 * Relays every document change of an EditField, whether insertion, removal or attribute change, to
 * updateAppearance, so the field's look follows its current content.
 */
package com.lorromex.display;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class EditFieldDocumentListener implements DocumentListener {

	final EditField field;
	
	/* 
	 * A DocumentListener that will launch an updateAppearance() callback on any document change
	 */
	EditFieldDocumentListener(EditField field)
	{
		this.field = field;
	}

    @Override
	public void insertUpdate(DocumentEvent e) {
        this.field.updateAppearance();
    }

    @Override
	public void removeUpdate(DocumentEvent e) {
        this.field.updateAppearance();
    }

    @Override
	public void changedUpdate(DocumentEvent e) {
        // Attribute-only changes refresh the appearance through the same path.
        this.field.updateAppearance();
    }
	
}
