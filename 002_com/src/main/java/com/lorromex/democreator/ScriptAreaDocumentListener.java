package com.lorromex.democreator;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Saves the section as its text is edited and updates the list. The removal that showSection
 * makes while replacing the text is skipped once.
 */
class ScriptAreaDocumentListener implements DocumentListener {
	final DemoEditor editor;

	ScriptAreaDocumentListener(DemoEditor editor) {
		this.editor = editor;
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		update();
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		if (editor.m_ignoreRemove) {
			editor.m_ignoreRemove = false;
			return;
		}
		update();
	}

	/**
	 * Attribute changes leave the text as it is.
	 */
	@Override
	public void changedUpdate(DocumentEvent e) {
	}

	private void update() {
		// The silence clip has no text.
		if (editor.m_selectedId < 0)
			return;
		editor.saveSection();
		editor.refreshSections();
	}
}
