/*
 * On activation, switches the edit control to the show_controls state with a null argument. It
 * then tells the control's listener that the controls changed.
 */
package com.lorromex.edit.display;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

class ShowControlsAndNotifyListener implements ActivationListener
{
	final OverlayEditControl editControl;

	ShowControlsAndNotifyListener(OverlayEditControl editControl)
	{
		this.editControl = editControl;
	}

	@Override
	public void onActivate(EditButton button)
	{
		editControl.setControlsState(OverlayEditControl.ControlsState.show_controls, null);
		editControl.m_listener.notifyControlsChanged();
	}
}
