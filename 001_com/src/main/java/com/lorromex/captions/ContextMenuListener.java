/*
 * Clears the editor's contextMenu reference when the popup is about to hide; the show and cancel
 * events need no handling.
 */
package com.lorromex.captions;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

class ContextMenuListener implements PopupMenuListener { 
	final CaptionEditor editor;

	ContextMenuListener(CaptionEditor editor) {
		this.editor = editor;
	}
	
	public void popupMenuWillBecomeVisible(PopupMenuEvent e) {	
	}
	
	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
		editor.contextMenu = null;
	}
	
	public void popupMenuCanceled(PopupMenuEvent e) {
	}
}
