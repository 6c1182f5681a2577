package com.lorromex.democreator;

/**
 * Shows the editor window and brings it in front of the others.
 */
class BringEditorToFrontTask implements Runnable {
	final DemoEditor editor;

	BringEditorToFrontTask(DemoEditor editor) {
		this.editor = editor;
	}

	@Override
	public void run() {
		editor.setVisible(true);
		editor.toFront();
		editor.requestFocus();
	}
}
