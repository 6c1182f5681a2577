/*
 * Context-menu Paste action: pastes the clipboard contents into the text area, replacing any
 * selection.
 */
package com.lorromex.captions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PasteAction implements ActionListener {
	final CaptionEditor editor;

	PasteAction(CaptionEditor editor) {
		this.editor = editor;
	}
	
	public void actionPerformed(ActionEvent ae) {
		editor.textArea.paste();
	}
}
