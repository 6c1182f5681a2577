/*
 * Deferred caret move: if the text area is visible, it requests focus and lets CaretApplier set
 * the position; otherwise it activates the editor and skips the caret.
 */
package com.lorromex.captions;

import com.lorromex.common.focus.SOMKeyboardFocusManager;

class CaretPlacer implements Runnable {
	final int pos;
	final CaptionEditor editor;

	CaretPlacer(CaptionEditor editor, int pos) {
		this.editor = editor;
		this.pos = pos;
	}
	
	public void run() {
		if (editor.textArea.isVisible())
			SOMKeyboardFocusManager.requestFocusWithCallbacks(editor.textArea, 
				null, new CaretApplier(this));
		else
			editor.setActive(true);
	}
}
