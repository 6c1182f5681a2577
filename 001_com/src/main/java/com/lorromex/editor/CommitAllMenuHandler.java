/*
 * Menu handler that claims only the "commitall" action, deferring the work to CommitAllTask; it
 * returns false for every other action.
 */
package com.lorromex.editor;

import com.lorromex.edit.display.MenuBarControl;

import java.awt.EventQueue;

final class CommitAllMenuHandler extends LibraryClearTopEntry {
	@Override
	public boolean canSelectItem(MenuBarControl menu, String action) {
		if(action.equals("commitall")) {
			EventQueue.invokeLater(new CommitAllTask(this));
			return true;
		}
		else {
			return false;
		}
	}
}
