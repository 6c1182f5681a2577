/*
 * When run, requests keyboard focus for the editor's text area.
 */
package com.lorromex.modify;

class TextEditorFocusTask implements Runnable {
	final TextAndFontEditor editor;

	TextEditorFocusTask(final TextAndFontEditor textAndFontEditor) {
		editor = textAndFontEditor;
	}

    public void run() {
        editor.getTextArea().requestFocus();
    }
}
