/*
 * Microphone picker built on RegionSelector. Opening the menu shows a placeholder item and a busy
 * cursor, stops the current mic monitor and closes its line, clears the shared device list, and
 * registers a MicMenuListener that fills that list. The detecting flag stays true until
 * MicMenuUpdater clears it. A choice only records the device name; closing then stores it in the
 * config and opens and monitors that line, or, with no choice, reopens the configured device. A
 * close that comes while detecting is skipped and later replayed by MicMenuUpdater.
 */
package com.lorromex.display;

import com.lorromex.capture.MicMonitor;
import com.lorromex.common.Logger3;

import java.awt.Cursor;

import javax.sound.sampled.LineUnavailableException;

class MicMenu extends RegionSelector {

    /**
     * Device name picked in the current menu session, or null; "NONE" stands for no mic.
     */
    String selectedMic;
	final ControlFrame controlFrame;
	final String itemKey;
	final DisplayLayer layer;
	final String noneKey;
	final String emptyKey;
	final DisplayLayer emptyLayer;
	/**
	 * True from opening until device detection finishes; closing is deferred while it is set.
	 */
	boolean detecting;

	MicMenu(ControlFrame controlFrame, ToolItem item, String itemKey, DisplayLayer layer, String noneKey, String emptyKey, DisplayLayer emptyLayer)
    {
        super(controlFrame, item);
        selectedMic = null;
        this.controlFrame = controlFrame;
        this.itemKey = itemKey;
        this.layer = layer;
        this.noneKey = noneKey;
        this.emptyKey = emptyKey;
        this.emptyLayer = emptyLayer;
	}
	
	
	 @Override
	 protected void onSelectionOpened(ItemMenu itemMenu)
	    {
	        Logger3.log("Opening mic menu.");
	        itemMenu.createItem(itemKey, null, false, layer);
	        beginSelection();
	        // Predefined cursor type 3 is Cursor.WAIT_CURSOR, kept until MicMenuUpdater restores
	        // the default cursor.
	        controlFrame.draggableFrame.setCursor2(Cursor.getPredefinedCursor(3));
	        controlFrame.usedAudioDevices.clear();
	        // the mics are listed in the background; the menu is rebuilt once detection is done
	        com.lorromex.capture.AudioStatusListener audioStatusListener = new MicMenuListener(this, itemMenu);
	        // Reset on each opening so a choice from an earlier session is not reused at close.
	        selectedMic = null;
	        // The monitor is stopped before its line is closed, and both fields are nulled so
	        // closing reopens from scratch.
	        if(controlFrame.micMonitor != null)
	        {
	            controlFrame.micMonitor.stop();
	            controlFrame.micMonitor = null;
	        }
	        if(controlFrame.micLine != null)
	        {
	            controlFrame.lineProvider.closeLine(controlFrame.micLine);
	            controlFrame.micLine = null;
	        }
	        // Set before the listener is registered, so a close that arrives during detection is
	        // deferred.
	        detecting = true;
	        controlFrame.lineProvider.addStatusListener(audioStatusListener);
	    }

		@Override
		protected void onSelectionResult(ItemMenu itemMenu, String s, Object value)
	    {
	        // Only records the value; the line is opened when the menu closes.
	        selectedMic = (String)value;
	    }


		@Override
		protected void onSelectionClosed(ItemMenu itemMenu)
	    {
	        if(detecting)
	        {
	            Logger3.log("Detecting so not really doing close.");
	            return;
	        }
	        String s = controlFrame.config.getAudioDevice();
	        // No choice: reopen the configured device unless it is null or "NONE"; on failure the
	        // choice falls back to "NONE", which is written below.
	        if(selectedMic == null){
		        try 
		        {
		            Logger3.log("No mic piked in menu so not modifying current mic.");
		            if(s != null && !s.equals("NONE"))
		            {
		                controlFrame.micLine = controlFrame.lineProvider.openLine(s);
		                if(controlFrame.micLine == null)
		                    throw new LineUnavailableException();
		                controlFrame.micSelect.onAudioFormat(controlFrame.micLine.getFormat());
		                controlFrame.micMonitor = new MicMonitor(controlFrame.micLine, controlFrame.micSelect);
		                controlFrame.micMonitor.start();
		            }
		            return;
		        } catch (LineUnavailableException lineUnavailableException) {
		            selectedMic = "NONE";
		        } 
	        }
	        // Stores the choice, including "NONE", before trying to open it; if openLine returns
	        // null, the config keeps the device but no monitor runs.
	        controlFrame.config.setAudioDevice(selectedMic);
	        if(selectedMic.equals("NONE"))
	        {
	            return;
	        } else
	        {
	            controlFrame.micLine = controlFrame.lineProvider.openLine(selectedMic);
	            if(controlFrame.micLine != null)
	            {
	                controlFrame.micSelect.onAudioFormat(controlFrame.micLine.getFormat());
	                controlFrame.micMonitor = new MicMonitor(controlFrame.micLine, controlFrame.micSelect);
	                controlFrame.micMonitor.start();
	            }
	            return;
	        }
	    }
}
