/*
 * On activation, switches the edit control to the show_controls state with a null argument,
 * without notifying the control's listener of the change.
 */
package com.lorromex.edit.display;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

class ShowControlsButtonListener implements ActivationListener
{
	final OverlayEditControl editControl;

	ShowControlsButtonListener(OverlayEditControl editControl)
	{
		this.editControl = editControl;
	}

	@Override
	public void onActivate(EditButton button)
	{
		editControl.setControlsState(OverlayEditControl.ControlsState.show_controls, null);
	}
}
