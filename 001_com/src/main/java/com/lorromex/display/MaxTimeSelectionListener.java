/*
 * Handles a picked max-time entry: parses its action text as an int ("0" for No Max), shows it in
 * the spinners, stores it, closes the menu and refreshes the button's TITLE replacement.
 */
package com.lorromex.display;

import com.lorromex.common.FormUtils;

class MaxTimeSelectionListener implements MenuEntryVisitor {
	final DurationPanel spinnerModel;
	final EditButton button;
	final MaxTimeMenuAction owner;

	MaxTimeSelectionListener(MaxTimeMenuAction action, DurationPanel durationPanel,
			EditButton editButton) {
		owner = action;
		spinnerModel = durationPanel;
		button = editButton;
	}

	@Override
	public void visitEntry(MenuControl menuControl, MenuEntry menuEntry) {
		int i = Integer.valueOf(menuEntry.getAction()).intValue();
		spinnerModel.setDuration(i);
		owner.setMaxTime(i);
		owner.controlFrame.closeAudioMenu();
		button.setReplacements(FormUtils.attributes("TITLE",
				owner.controlFrame.maxTimeText()));
	}
}
