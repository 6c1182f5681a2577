/*
 * Flips the saved sort order: ascending becomes descending and any other value becomes ascending,
 * then the library listener refreshes without a callback.
 */
package com.lorromex.editor;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

final class SortOrderToggleAction implements ActivationListener {
	@Override
	public void onActivate(EditButton source) {
		Editor.saveSortOrder(
			Editor.getSortOrderType() == Editor.SortOrderType.ascending ? 
			Editor.SortOrderType.descending : Editor.SortOrderType.ascending
		);
		Editor.libraryListener.refresh(false, null);
	}
}
