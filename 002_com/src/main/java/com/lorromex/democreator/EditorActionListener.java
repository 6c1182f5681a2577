package com.lorromex.democreator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * OK saves the section being edited and closes the editor.
 */
class EditorActionListener implements ActionListener {
	final DemoEditor editor;

	EditorActionListener(DemoEditor editor) {
		this.editor = editor;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		editor.saveSection();
		editor.finish();
	}
}
