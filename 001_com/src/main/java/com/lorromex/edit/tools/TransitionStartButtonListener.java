/*
 * Handles the transition-start button. A plain press flags a refresh, untoggles the button and
 * seeks half a second before the selection's start, never below zero; a tabbed button instead
 * switches the controls to the transition-start state.
 */
package com.lorromex.edit.tools;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;
import com.lorromex.edit.display.OverlayEditControl.ControlsState;

class TransitionStartButtonListener implements ActivationListener {
	final OverlayEditPanel controls;

	TransitionStartButtonListener(OverlayEditPanel controls) {
		this.controls = controls;
	}

	@Override
	public void onActivate(EditButton button) {
		if (!button.isTabbed()) {
			controls.editor.needsRefresh = true;
			button.setToggled(false);
			// A start of 300 seeks to 0, and 2000 seeks to 1500.
			controls.editor.editContext.seekTo(Math.max(0, controls.editor.selection.getStartMS() - 500));
		}
		else {
			controls.editor.editControl.setControlsState(ControlsState.trans_start, null);
		}
	}
}
