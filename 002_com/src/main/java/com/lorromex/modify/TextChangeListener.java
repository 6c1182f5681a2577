/*
 * Routes every document change, whether an insertion, a removal or an attribute change, to the
 * editor's applyTextChange, so each keystroke triggers a re-apply.
 */
package com.lorromex.modify;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class TextChangeListener implements DocumentListener {
	final TextAndFontEditor editor;

	TextChangeListener(TextAndFontEditor textAndFontEditor) {
		this.editor = textAndFontEditor;
	}

	@Override
	public void insertUpdate(DocumentEvent documentEvent) {
		editor.applyTextChange();
	}

	@Override
	public void removeUpdate(DocumentEvent documentEvent) {
		editor.applyTextChange();
	}

	@Override
	public void changedUpdate(DocumentEvent documentEvent) {
		editor.applyTextChange();
	}
}
