/*
 * When a webcam entry is picked, stores its action as the chosen camera, then saves the position,
 * syncs the selection and closes the menu, in that order.
 */
package com.lorromex.display;

class WebcamChoiceListener implements MenuEntryVisitor 
{
	final WebcamMenuHandler handler;

	WebcamChoiceListener(WebcamMenuHandler handler) 
	{
		this.handler = handler;
	}

	public void visitEntry(MenuControl control, MenuEntry entry) 
	{
		this.handler.owner.settings.setWebCam(entry.getAction());
		this.handler.owner.saveWebCamPosition();
		this.handler.owner.syncWebCamSelection();
		this.handler.owner.closeWebCamMenu();
	}
}
