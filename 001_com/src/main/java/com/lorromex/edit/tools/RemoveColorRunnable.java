/*
 * Runs on the event thread after a remove-color button press: it untoggles the button, then
 * switches the edit control into the remove-color controls state.
 */
package com.lorromex.edit.tools;

import com.lorromex.display.EditButton;
import com.lorromex.edit.display.OverlayEditControl.ControlsState;

class RemoveColorRunnable implements Runnable {
	final RemoveColorButtonListener parent;
	final EditButton button;

	RemoveColorRunnable(RemoveColorButtonListener parent, EditButton button) {
		this.parent = parent;
		this.button = button;
	}

	@Override
	public void run() {
		button.setToggled(false);
		parent.controls.editor.editControl.setControlsState(ControlsState.removeColor, null);
	}
}
