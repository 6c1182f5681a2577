/*
 * Adapts a Runnable to a button activation, so each activation runs the stored action whichever
 * button fired.
 */
package com.lorromex.edit.display;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

class AddNewAction implements ActivationListener
{
	final PublishOptionsPanel owner;
	final Runnable action;

	AddNewAction(PublishOptionsPanel d,Runnable r_)
	{
		owner=d;
		action=r_;
	}
	@Override
	public void onActivate(EditButton button)
	{
		action.run();
	}
}
