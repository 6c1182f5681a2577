/*
 * On mouse release, activates the editor if its text area is disabled; otherwise a click on the
 * surrounding panel, rather than on the text area itself, moves keyboard focus into the text area.
 */
package com.lorromex.captions;

import com.lorromex.common.focus.SOMKeyboardFocusManager;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class FocusOnClickListener extends MouseAdapter {
	final CaptionEditor editor;

	FocusOnClickListener(CaptionEditor editor) {
		this.editor = editor;
	}
	
	public void mouseReleased(MouseEvent e) {
		if (!editor.textArea.isEnabled()) {
			editor.setActive(true);
		} else if (e.getComponent() == editor.panel) {
			SOMKeyboardFocusManager.focusComponent((Component) editor.textArea);
		}
	}
}
