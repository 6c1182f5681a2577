/*
 * Button callback that makes the owning style editor panel apply its style choice in edit mode.
 */
package com.lorromex.edit.display;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

class EditStyleListener implements ActivationListener
{
	final OverlayStyleEditorPanel owner;

	EditStyleListener(OverlayStyleEditorPanel owner)
	{
		this.owner = owner;
	}

	@Override
	public void onActivate(EditButton button)
	{
		owner.applyStyleChoice(true);
	}
}
