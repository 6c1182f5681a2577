/*
 * Button callback with an empty activation handler; it stores the edit control it is given without
 * ever reading it.
 */
package com.lorromex.edit.display;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

class PassiveButtonListener implements ActivationListener
{
	final OverlayEditControl editControl;

	PassiveButtonListener(OverlayEditControl editControl)
	{
		this.editControl = editControl;
	}

	@Override
	public void onActivate(EditButton button) {}
}
