package com.lorromex.captions;

import javax.swing.text.DefaultCaret;

// lets the caret scroll the text area again after focus was gained
class CaptionCaretPolicyTask implements Runnable {
	final CaptionTextFocusListener focusListener;
	
	CaptionCaretPolicyTask(CaptionTextFocusListener focusListener) {
		this.focusListener = focusListener;
	}

	/**
	 * Queued from focusGained so it runs after the focus change has been handled.
	 */
	@Override
	public void run() {
		((DefaultCaret) focusListener.owner.textArea.getCaret()).setUpdatePolicy(DefaultCaret.ALWAYS_UPDATE);
	}
}
