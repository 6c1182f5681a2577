/*
 * Watches the search field: every insert, removal or attribute change enables the clear button
 * only for non-blank text and refreshes the library listener.
 */
package com.lorromex.editor;

import com.lorromex.common.FormUtils.JTextFieldWithPlaceHolder;
import com.lorromex.display.EditButton;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class SearchFieldListener implements DocumentListener {
	final EditButton button;
	final JTextFieldWithPlaceHolder field;
	
	SearchFieldListener(EditButton button, JTextFieldWithPlaceHolder field) {
		this.button = button;
		this.field = field;
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		refreshState();
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		refreshState();
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		refreshState();
	}
	
	private void refreshState() {
		// Whitespace-only text such as "  " trims to empty, so the clear button stays disabled.
		button.setEnabled(!field.getText().trim().isEmpty());
		// SearchFieldUpdateTask is handed to the refresh so the recording count is updated as
		// well.
		Editor.libraryListener.refresh(true, new SearchFieldUpdateTask(this));
	}
}
