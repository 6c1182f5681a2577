package com.lorromex.script;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the edit window cancels the edit.
 */
class EditTextWindowListener extends WindowAdapter {
	final ScriptRecorderEditText text;

	EditTextWindowListener(ScriptRecorderEditText text) {
		this.text = text;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		text.cancelEdit();
	}
}
