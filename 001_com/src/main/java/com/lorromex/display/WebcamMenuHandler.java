/*
 * Opens the webcam chooser menu from the webcam button and positions it. onActivate builds the
 * menu with a device list, a choice listener and a submenu listener. positionMenu then keeps the
 * menu on top, bounds it to the screen area, repositions it and adds a hide listener.
 */
package com.lorromex.display;

import java.util.Collections;

import javax.swing.JPanel;

class WebcamMenuHandler implements ActivationListener 
{
    long lastShown;
	final JPanel panel;
	final ModControlsV2 owner;

	WebcamMenuHandler(ModControlsV2 owner, JPanel panel) 
	{
		this.owner = owner;
		this.panel = panel;
	}

	public void onActivate(EditButton webcam)
	{
		// A press is ignored when no menu is open and less than a second has passed since
		// lastShown. For example, lastShown 5000 and now 5600 gives 600 < 1000, so the press is
		// ignored; lastShown 0 never blocks.
		if ((this.owner.webCamMenu == null) && (this.lastShown > 0L) && (System.currentTimeMillis() - this.lastShown < 1000L))
		{
			return;
		}
		
		MenuEntrySource provider = new WebcamListProvider(this);
		SubmenuListener listener = new MenuSelectionListener(this);
		
		this.owner.webCamMenu = MenuControl.createMenuInFrame(webcam, this.owner.properties,
				this.owner.mainFrame, "webcam.window.controls.menu", "webcamwindow",
				this.panel, provider, Collections.emptyMap(), new WebcamChoiceListener(this), listener);
		
		positionMenu();
	}

	final void positionMenu()
	{
		this.owner.webCamMenu.getMenuWindow().setAlwaysOnTop(true);
		this.owner.webCamMenu.getMenuWindow().setBoundingAreaService(new WebcamScreenBoundsProvider(this));
		this.owner.webCamMenu.reposition();
		this.owner.webCamMenu.addHideListener(new MenuShownHandler(this));
	}
}
