/*
 * Routes the text area's key events to the controller. Enter is consumed on press, so the text
 * area inserts no newline, and it is handled on release. Escape on release focuses the title, Alt
 * combinations are forwarded on press (true) and release (false), and shortcut+S resets focus.
 */
package com.lorromex.captions;

import com.lorromex.common.PlatformUtils;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class EditorKeyListener extends KeyAdapter {
	int lastCaret = 0;
	boolean enterPending = false;
	final CaptionEditor editor;

	EditorKeyListener(CaptionEditor editor) {
		this.editor = editor;
	}
	
	public void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KeyEvent.VK_DOWN) {
			// The caret is saved on press; if the release finds that it has not moved, the
			// controller is told whether the key was Down.
			lastCaret = editor.textArea.getCaretPosition();
		} else if (e.getKeyCode() == KeyEvent.VK_ENTER && !e.isConsumed()) {
			e.consume();
			enterPending = true;
		} else if (e.isAltDown()) {
			editor.controller.handleKeyEventFlag(e, true);			
		} else if (PlatformUtils.isShortcutModifierDown(e) && e.getKeyCode() == KeyEvent.VK_S) {
			editor.controller.resetFocus();
		}
	}
	
	public void keyReleased(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KeyEvent.VK_DOWN) {
			if (lastCaret == editor.textArea.getCaretPosition())
				editor.controller.setAllowRemove(e.getKeyCode() == KeyEvent.VK_DOWN);
		} else if (e.getKeyCode() == KeyEvent.VK_ENTER && enterPending) {
			editor.controller.handleKeyPress(e);
			enterPending = false;
		} else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			editor.controller.focusTitle();
		} else if (e.isAltDown()) {
			editor.controller.handleKeyEventFlag(e, false);			
		}
	}
}
