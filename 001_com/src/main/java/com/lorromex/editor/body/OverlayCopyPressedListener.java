/*
 * Listener for the overlay copy button: it logs the press and asks the body to paste the selected
 * overlay.
 */
package com.lorromex.editor.body;

import com.lorromex.common.Logger3;
import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

class OverlayCopyPressedListener implements ActivationListener
{
	final Edit2Body body;
	OverlayCopyPressedListener(Edit2Body body)
	{
		this.body = body;
	}
	@Override
	public void onActivate(EditButton button)
	{
		Logger3.log((Object) "==== Overlay Copy pressed.");
		body.pasteSelectedOverlay();
	}
}
