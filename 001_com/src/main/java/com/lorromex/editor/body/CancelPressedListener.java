/*
 * Activation listener for the editor's Cancel button; it logs the press and passes the work to the
 * body's cancelEdit, without using the button.
 */
package com.lorromex.editor.body;

import com.lorromex.common.Logger3;
import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

class CancelPressedListener implements ActivationListener
{
	final Edit2Body body;
	CancelPressedListener(Edit2Body body)
	{
		this.body = body;
	}
	@Override
	public void onActivate(EditButton button)
	{
		Logger3.log((Object) "==== Cancel pressed.");
		body.cancelEdit();
	}
}
