package com.lorromex.script;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * The script text is kept on one line, so Enter in the text area saves it instead of starting a
 * new line.
 */
class EditTextKeyListener extends KeyAdapter {
	final ScriptRecorderEditText text;

	EditTextKeyListener(ScriptRecorderEditText text) {
		this.text = text;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			e.consume();
			text.saveText();
		}
	}
}
