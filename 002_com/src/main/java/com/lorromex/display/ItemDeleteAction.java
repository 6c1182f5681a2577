/*
 * Item action that passes the clicked anchor item to the controller's toggleZoom.
 */
package com.lorromex.display;

class ItemDeleteAction implements Action
{

	ItemDeleteAction(PlayerControlsController controller)
	{
		this.controller = controller;
	}

	public void invoke(ButtonItem anchor)
	{
		controller.toggleZoom(anchor);
	}

	final PlayerControlsController controller;
}
