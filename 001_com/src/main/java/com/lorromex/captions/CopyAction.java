/*
 * Context-menu Copy action: copies the text area's current selection to the system clipboard.
 */
package com.lorromex.captions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CopyAction implements ActionListener {
	final CaptionEditor editor;

	CopyAction(CaptionEditor editor) {
		this.editor = editor;
	}
	
	public void actionPerformed(ActionEvent ae) {
		editor.textArea.copy();
	}
}
