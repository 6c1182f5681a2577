/*
 * Empties the text area on the event thread; commitText queues it when the text equals the
 * placeholder.
 */
package com.lorromex.captions;

class TextClearer implements Runnable {
	final CaptionEditor editor;

	TextClearer(CaptionEditor editor) {
		this.editor = editor;
	}
	
	public void run() {
		editor.textArea.setText("");
	}
}
