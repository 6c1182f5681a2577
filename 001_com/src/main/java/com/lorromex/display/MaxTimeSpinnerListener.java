/*
 * On any change of either spinner, combines both into one value as minutes times 60 plus seconds,
 * stores it through setMaxTime and refreshes the button's TITLE text; for example, 2 and 30 give
 * 150.
 */
package com.lorromex.display;

import com.lorromex.common.FormUtils;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class MaxTimeSpinnerListener implements ChangeListener {
	final DurationPanel spinnerModel;
	final EditButton button;
	final MaxTimeMenuAction owner;

	MaxTimeSpinnerListener(MaxTimeMenuAction action, DurationPanel durationPanel,
			EditButton editButton) {
		owner = action;
		spinnerModel = durationPanel;
		button = editButton;
	}

	@Override
	public void stateChanged(ChangeEvent changeEvent) {
		int min = ((Integer) spinnerModel.getMinutesSpinner().getValue())
				.intValue();
		int sec = ((Integer) spinnerModel.getSecondsSpinner().getValue())
				.intValue();
		owner.setMaxTime(min * 60 + sec);
		button.setReplacements(FormUtils.attributes("TITLE",
				owner.controlFrame.maxTimeText()));
	}
}
