/*
 * Commits the editor's text on every insertion into or removal from the document, except in
 * placeholder mode; attribute changes are ignored.
 */
package com.lorromex.captions;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class TextChangeListener implements DocumentListener {
	final CaptionEditor editor;

	TextChangeListener(CaptionEditor editor) {
		this.editor = editor;
	}
	
	public void insertUpdate(DocumentEvent e) {
		commitIfChanged();
	}
	
	public void removeUpdate(DocumentEvent e) {
		commitIfChanged();
	}
	
	public void changedUpdate(DocumentEvent e) {
		
	}
	
	private void commitIfChanged() {
		if (editor.placeholder)
			return;
		
		editor.commitText(true);
	}
}
