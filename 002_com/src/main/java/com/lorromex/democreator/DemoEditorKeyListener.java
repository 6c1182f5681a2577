package com.lorromex.democreator;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Keys shared by the script area, the sections list and the controls: Ctrl+Up and Ctrl+Down show
 * the section before or after the selected one.
 */
class DemoEditorKeyListener extends KeyAdapter {
	final DemoEditor editor;

	DemoEditorKeyListener(DemoEditor editor) {
		this.editor = editor;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		if (!e.isControlDown())
			return;
		int target;
		if (e.getKeyCode() == KeyEvent.VK_UP)
			target = editor.m_selectedId - 1;
		else if (e.getKeyCode() == KeyEvent.VK_DOWN)
			target = editor.m_selectedId + 1;
		else
			return;
		if (editor.m_selectedId < 0 || target < 0 || target >= editor.m_demoSections.getSectionCount())
			return;
		e.consume();
		editor.saveSection();
		editor.showSection(target);
		editor.refreshSections();
	}
}
