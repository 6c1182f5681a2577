/*
 * Runs on the event thread after device detection. It clears the detecting flag, then either
 * finishes a deferred close when the menu's dialog is already gone, or rebuilds the mic menu from
 * the shared device list.
 */
package com.lorromex.display;

import java.awt.Cursor;
import java.util.Iterator;

class MicMenuUpdater implements Runnable {

	final MicMenuListener listener;
	
	MicMenuUpdater(MicMenuListener micMenuListener)
	{
		super();
		listener = micMenuListener;
	}
	@Override
	public void run() {
		// Cleared first so the onSelectionClosed call below is not skipped as still detecting.
		listener.micMenu.detecting =  false;
		// the menu was closed while detecting, so finish the close now
        if(listener.micMenu.dialog == null)
        {
        	listener.micMenu.onSelectionClosed(listener.menu);
        	listener.micMenu.controlFrame.draggableFrame.setCursor2(Cursor.getDefaultCursor());
            return;
        } 
        // The menu is hidden while the placeholder is swapped for the detected devices, and shown
        // again afterwards.
        listener.menu.setVisible(false);
        listener.menu.removeItem(listener.micMenu.itemKey);
        if(!listener.micMenu.controlFrame.usedAudioDevices.isEmpty())
        {
            String device;
            // Each device name serves as both key and value, e.g. a mic named "Line In" is added
            // as ("Line In", "Line In").
            for(Iterator iterator = listener.micMenu.controlFrame.usedAudioDevices.iterator(); iterator.hasNext(); listener.menu.addItem(device, device))
        		device = (String)iterator.next();

            // The entry for "NONE" is added after the devices, and only when a none key was given.
            if(listener.micMenu.noneKey != null)
                listener.menu.addItem(listener.micMenu.noneKey, "NONE");
            String s = listener.micMenu.controlFrame.config.getMic();
            // Selects the configured mic, or the none entry when the mic is null or "NONE".
            if(s != null && !s.equals("NONE"))
                listener.menu.selectItem(listener.micMenu.controlFrame.config.getMic());
            else
                listener.menu.selectItem(listener.micMenu.noneKey);
        } else
        {
            // With no devices found, the empty-list entry is created from emptyLayer and selected.
            listener.menu.createItem(listener.micMenu.emptyKey, null, true, listener.micMenu.emptyLayer);
            listener.menu.selectItem(listener.micMenu.emptyKey);
        } 
        listener.menu.setVisible(true);
        listener.micMenu.controlFrame.draggableFrame.setCursor2(Cursor.getDefaultCursor());
	}

}
