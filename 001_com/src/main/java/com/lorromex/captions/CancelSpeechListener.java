/*
 * Handles the progress row's cancel button by logging and stopping speech-to-text, which restores
 * the text area and drops any later result.
 */
package com.lorromex.captions;

import com.lorromex.common.Logger3;
import com.lorromex.display.EditButton;
import com.lorromex.display.ActivationListener;

class CancelSpeechListener implements ActivationListener {
	final CaptionEditor editor;

	CancelSpeechListener(CaptionEditor editor) {
		this.editor = editor;
	}
	
	public void onActivate(EditButton button) {
		Logger3.log((Object) "==== Cancelling speech to text.");
		editor.stopSpeechToText();
	};
}
