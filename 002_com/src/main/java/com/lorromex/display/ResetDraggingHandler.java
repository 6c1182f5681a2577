package com.lorromex.display;

import com.lorromex.common.HtmlLinkBase;

import java.awt.event.MouseEvent;

/*
 * <p>
 * Clears the controller's flag on any mouse movement, entry or exit.
 * </p>
 */
class ResetDraggingHandler extends HtmlLinkBase {

	/**
	 * Only the four events below clear the flag here; any other mouse event leaves it as is.
	 */
	ResetDraggingHandler(PlayerControlsController controller) {
		this.controller = controller;
	}

	public void mouseEntered(MouseEvent evt) {
		controller.enabled = false;
	}

	public void mouseExited(MouseEvent evt) {
		controller.enabled = false;
	}

	public void mouseDragged(MouseEvent evt)
	{
		controller.enabled = false;
	}
	
	public void mouseMoved(MouseEvent evt)
	{
		controller.enabled = false;
	}

	final PlayerControlsController controller;


}
