/*
 * Forwards a button activation to the BarControl's click listener and passes it the DescribedItem
 * this listener was built with.
 */
package com.lorromex.edit.display;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

class BarButtonListener implements ActivationListener
{
	final BarControl control;
	final DescribedItem owner;

	BarButtonListener(BarControl p,DescribedItem d_)
	{
		control=p;
		owner=d_;
	}

	@Override
	public void onActivate(EditButton button_)
	{
		control.m_clicklistener.accept(owner);
	}
}
