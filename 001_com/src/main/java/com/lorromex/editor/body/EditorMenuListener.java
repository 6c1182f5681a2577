/*
 * Menu bar listener that permits every open and every item selection, giving the menu control to
 * the undo history panel each time the menu opens.
 */
package com.lorromex.editor.body;

import com.lorromex.edit.display.DefaultMenuBarListener;
import com.lorromex.edit.display.MenuBarControl;
import com.lorromex.editor.gui.UndoHistoryPanel;

class EditorMenuListener extends DefaultMenuBarListener {
	@Override
	public boolean canOpen(MenuBarControl control) {
		view.setMenuBarControl(control);
		return true;
	}

	@Override
	public boolean canSelectItem(MenuBarControl control, String lastAction) {
		return true;
	}

	EditorMenuListener(Edit2ScriptBody recorder, UndoHistoryPanel historyView) {
		body = recorder;
		view = historyView;
	}

	final UndoHistoryPanel view;

	final Edit2ScriptBody body;
}
