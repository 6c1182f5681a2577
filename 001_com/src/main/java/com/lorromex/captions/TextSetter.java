/*
 * Writes cleaned text back into the text area, setting suppressUpdate first so the next commitText
 * call returns without reprocessing.
 */
package com.lorromex.captions;

class TextSetter implements Runnable {
	final String text;
	final CaptionEditor editor;

	TextSetter(CaptionEditor editor, String text) {
		this.editor = editor;
		this.text = text;
	}
	
	public void run() {
		editor.suppressUpdate = true;
		editor.textArea.setText(text);
	}
}
