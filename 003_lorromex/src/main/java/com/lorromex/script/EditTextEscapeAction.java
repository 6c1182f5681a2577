package com.lorromex.script;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Escape cancels the edit.
 */
class EditTextEscapeAction implements ActionListener {
	final ScriptRecorderEditText text;

	EditTextEscapeAction(ScriptRecorderEditText text) {
		this.text = text;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		text.cancelEdit();
	}
}
