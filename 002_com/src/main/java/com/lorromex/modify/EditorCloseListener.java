/*
 * Action listener for the text editor's Done button: each click asks the editor to close its
 * dialog.
 */
package com.lorromex.modify;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditorCloseListener implements ActionListener {
	final TextAndFontEditor editor;

	EditorCloseListener(TextAndFontEditor textAndFontEditor) {
		this.editor = textAndFontEditor;
	}

	@Override
	public void actionPerformed(ActionEvent actionEvent) {
		editor.closeDialog();
	}
}
