/*
 * Item action that calls refresh on the player controls each time it's invoked.
 */
package com.lorromex.display;

class RefreshAction implements Action
{

	RefreshAction(PlayerControls controls)
	{
		this.controls = controls;
	}

	public void invoke(ButtonItem anchor)
	{
		controls.refresh();
	}

	final PlayerControls controls;
}
