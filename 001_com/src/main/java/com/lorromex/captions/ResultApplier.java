/*
 * Applies a finished transcription on the event thread. A null stopHandle means speech-to-text was
 * already stopped, so the result is dropped; otherwise progress is hidden, and non-empty text is
 * shown in normal plain style, the placeholder flag is cleared, and the text is committed.
 */
package com.lorromex.captions;

import java.awt.Font;

class ResultApplier implements Runnable {
	final String text;
	final SpeechCallback callback;

	ResultApplier(SpeechCallback callback, String text) {
		this.callback = callback;
		this.text = text;
	}
	
	public void run() {
		if (callback.editor.stopHandle == null)
			return;
		
		callback.editor.stopHandle = null;
		
		callback.editor.showProgress(false);
		
		if (text == null || text.length() == 0)
			return;
		
		callback.editor.textArea.setForeground(callback.editor.normalTextColor);
		callback.editor.textArea.setFont(callback.editor.textArea.getFont().deriveFont(Font.PLAIN));
		
		callback.editor.textArea.setText(text);
		callback.editor.placeholder = false;
		callback.editor.commitText(false);
		callback.editor.controller.commitText();
	}
}
