/*
 * Opens the editor's context menu on press or on release, whichever one the platform reports as
 * the popup trigger.
 */
package com.lorromex.captions;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PopupTriggerListener extends MouseAdapter {
	final CaptionEditor editor;

	PopupTriggerListener(CaptionEditor editor) {
		this.editor = editor;
	}
	
	public void mousePressed(MouseEvent e) {
		if (e.isPopupTrigger())
			editor.showContextMenu(e);
	}
	
	public void mouseReleased(MouseEvent e) {
		if (e.isPopupTrigger())
			editor.showContextMenu(e);
	}
}
