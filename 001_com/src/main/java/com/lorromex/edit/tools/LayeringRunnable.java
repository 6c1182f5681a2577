/*
 * Runs on the event thread after a layering button press: it untoggles the button, turns on
 * layering in the editor's overlay container, then switches the edit control into the layering
 * controls state.
 */
package com.lorromex.edit.tools;

import com.lorromex.display.EditButton;
import com.lorromex.edit.display.OverlayEditControl.ControlsState;

class LayeringRunnable implements Runnable {
	final LayeringButtonListener parent;
	final EditButton button;

	LayeringRunnable(LayeringButtonListener parent, EditButton button) {
		this.parent = parent;
		this.button = button;
	}

	@Override
	public void run() {
		button.setToggled(false);
		parent.controls.editor.overlayContainer.setLayering(true);
		parent.controls.editor.editControl.setControlsState(ControlsState.layering, null);
	}
}
