/*
 * Handles the transition-end button. A plain press flags a refresh, untoggles the button and seeks
 * half a second past the selection's end, capped at the timeline length; a tabbed button instead
 * switches the controls to the transition-end state.
 */
package com.lorromex.edit.tools;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;
import com.lorromex.edit.display.OverlayEditControl.ControlsState;

class TransitionEndButtonListener implements ActivationListener {
	final OverlayEditPanel controls;

	TransitionEndButtonListener(OverlayEditPanel controls) {
		this.controls = controls;
	}

	@Override
	public void onActivate(final EditButton button) {
		if (!button.isTabbed()) {
			controls.editor.needsRefresh = true;
			button.setToggled(false);
			// An end of 9800 on a 10000 timeline seeks to 10000 rather than 10300.
			controls.editor.editContext.seekTo(Math.min(controls.editor.timeline.getLength(), controls.editor.selection.getEnd2() + 500));
		}
		else {
			controls.editor.editControl.setControlsState(ControlsState.trans_end, null);
		}
	}
}
