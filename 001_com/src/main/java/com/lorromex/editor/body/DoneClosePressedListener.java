/*
 * Listener for the Done/Close button: it logs the press and passes control to the body's
 * onToolDoneOrCancel.
 */
package com.lorromex.editor.body;

import com.lorromex.common.Logger3;
import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

class DoneClosePressedListener implements ActivationListener
{
	final Edit2Body body;
	DoneClosePressedListener(Edit2Body body)
	{
		this.body = body;
	}
	@Override
	public void onActivate(EditButton button)
	{
		Logger3.log((Object) "==== Done/Close pressed.");
		body.onToolDoneOrCancel();
	}
}
