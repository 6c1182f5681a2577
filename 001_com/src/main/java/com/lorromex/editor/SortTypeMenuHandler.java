/*
 * Sort menu handler: the current sort type's entry is disabled, and choosing one saves it, syncs
 * the order button, then refreshes.
 */
package com.lorromex.editor;

import com.lorromex.edit.display.MenuBarControl;

final class SortTypeMenuHandler extends LibraryClearTopEntry {
	@Override
	public boolean isItemEnabled(String action) {
		return !Editor.getSortType().name().equals(action);
	}
	
	@Override
	public boolean canSelectItem(MenuBarControl menu, String action) {
		// The action must be a SortType constant name, or valueOf throws.
		Editor.saveSortType(Editor.SortType.valueOf(action));
		Editor.sortOrderButton.setSelected(Editor.getSortOrderType() == Editor.SortOrderType.descending);
		Editor.libraryListener.refresh(false, null);
		return true;
	}
}
