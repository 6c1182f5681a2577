/*
 * When a submenu opens, makes it the owner's current webcam menu and repositions it the same way
 * as the main menu.
 */
package com.lorromex.display;

class MenuSelectionListener implements SubmenuListener 
{
	final WebcamMenuHandler handler;

	MenuSelectionListener(WebcamMenuHandler handler) 
	{
		this.handler = handler;
	}

    public void onSubmenuOpened(MenuControl menu, MenuControl submenu) 
    {
      this.handler.owner.webCamMenu = submenu;
      this.handler.positionMenu();
    }
}
