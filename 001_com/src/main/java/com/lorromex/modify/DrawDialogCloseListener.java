/*
 * OK listener of the drawing dialog. It drops the editor's dialog reference so the next drawcolor
 * command builds a new one.
 */
package com.lorromex.modify;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DrawDialogCloseListener implements ActionListener {
	final CaptureController owner;

	DrawDialogCloseListener(CaptureController owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		this.owner.editor.dialog = null;
	}
}
