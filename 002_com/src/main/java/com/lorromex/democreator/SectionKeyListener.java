package com.lorromex.democreator;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Keys of the script area: Enter ends the section and goes on to the next one; Backspace or Delete
 * in an empty section removes it and goes back to the one before.
 */
class SectionKeyListener extends KeyAdapter {
	final DemoEditor editor;

	SectionKeyListener(DemoEditor editor) {
		this.editor = editor;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		if (editor.m_selectedId < 0)
			return;
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			e.consume();
			editor.saveSection();
			editor.advanceSection(false);
		} else if ((e.getKeyCode() == KeyEvent.VK_BACK_SPACE || e.getKeyCode() == KeyEvent.VK_DELETE)
				&& editor.m_scriptArea.getText().length() == 0) {
			e.consume();
			editor.removeSection(true);
		}
	}
}
