/*
 * Maps Cmd-Z or Ctrl-Z to undo, and Cmd-Shift-Z, Ctrl-Shift-Z, Cmd-Y or Ctrl-Y to redo, on the
 * editor body. Events already consumed or arriving while the UI is blocked are ignored.
 */
package com.lorromex.editor.body;

import com.lorromex.common.PlatformUtils;
import com.lorromex.editor.Alerts;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Mac/Win keyboard shortcuts for undo/redo, etc.
 */
class EditorKeyShortcutAdapter extends KeyAdapter {
	public void keyPressed(KeyEvent e) {
		boolean consumed = e.isConsumed();
		if (consumed) {
			return;
		}
		if (Alerts.isUiBlocked()) {
			return;
		}
		// On platforms that are neither Mac nor Windows this is always false, so no shortcut fires
		// there.
		boolean standardKey = ((PlatformUtils.isMac() && e.isMetaDown()) || (PlatformUtils.isWindows() && e
			.isControlDown()));
		if (e.getKeyCode() == KeyEvent.VK_Z && standardKey) {
			if (!e.isShiftDown()) {
				body.undo3();
			} else {
				// Cmd-Shift-Z/Cmd-Y: redo
				body.redo3();
			}
		} else if ((e.getKeyCode() == KeyEvent.VK_Y) && standardKey) {
			body.redo3();
		}
	}

	EditorKeyShortcutAdapter(Edit2ScriptBody body) {
		this.body = body;
	}

	final Edit2ScriptBody body;
}
