package com.lorromex.democreator;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the window saves the section being edited and closes the editor like OK.
 */
class WindowCloseListener extends WindowAdapter {
	final DemoEditor editor;

	WindowCloseListener(DemoEditor editor) {
		this.editor = editor;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		editor.saveSection();
		editor.finish();
	}
}
