/*
 * Button callback whose activation does nothing; the edit control it is given is stored but never
 * read.
 */
package com.lorromex.edit.display;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

class NoOpButtonListener implements ActivationListener
{
	final OverlayEditControl editControl;

	NoOpButtonListener(OverlayEditControl editControl)
	{
		this.editControl = editControl;
	}

	@Override
	public void onActivate(EditButton button) {}
}
