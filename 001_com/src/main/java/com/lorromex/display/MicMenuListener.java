/*
 * Status listener for device detection: each reported device name is appended to the frame's
 * shared device list, and when detection finishes a MicMenuUpdater is queued on the AWT event
 * thread to rebuild the menu.
 */
package com.lorromex.display;

import com.lorromex.capture.AudioStatusListener;
import com.lorromex.common.Logger3;

import java.awt.EventQueue;

class MicMenuListener implements AudioStatusListener {

	final MicMenu micMenu;
	final ItemMenu menu;

	MicMenuListener(MicMenu micMenu, ItemMenu itemMenu)
	{
	    super();
	    this.micMenu = micMenu;
	    menu = itemMenu;
	}

	 @Override
	 public void onMessage(String s)
	    {
		 Logger3.log("Adding mic to menu: " + s);
		 micMenu.controlFrame.usedAudioDevices.add(s);
	    }

	    @Override
	    public void onDone()
	    {
	        EventQueue.invokeLater(new MicMenuUpdater(this));
	    }

}
