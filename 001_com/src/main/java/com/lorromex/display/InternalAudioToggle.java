/*
 * Toggles internal audio capture from a control button, using promptKey to look up its display
 * strings. With no line open, it opens the default line, passes the line's format to the selector,
 * starts a MicMonitor and enables audio in the config. If no line is available, it queues a Yes/No
 * tutorial prompt, or throws into its own handler when the prompt strings are missing. Any failure
 * closes whatever was opened and queues an error message on the event thread. With a line open, it
 * disables audio, shows an optional message, and closes the monitor and the line.
 */
package com.lorromex.display;

import com.lorromex.NativeAudioHelper;
import com.lorromex.capture.MicMonitor;
import com.lorromex.common.Logger3;

import java.awt.EventQueue;
import java.awt.event.InputEvent;

class InternalAudioToggle implements ControlListener {

	final ControlFrame controlFrame;
	/**
	 * Item name used as the first key for every display string lookup.
	 */
	final String promptKey;

	InternalAudioToggle(ControlFrame controlFrame, String s)
	{
	    super();
	    this.controlFrame = controlFrame;
	    promptKey = s;
	}

	 @Override
	 public boolean performAction(ToolItem toolItem, InputEvent inputEvent)
	    {
	        // Whether capture is on is read from the shared line field, not from the config flag.
	        if(controlFrame.internalAudioLine == null) {
		    	if(controlFrame.internalAudioLine == null)
		        {
		            Logger3.log("Starting internal audio capture.");
		            try 
		            {
		                controlFrame.internalAudioLine = NativeAudioHelper.openDefaultLine();
		                if(controlFrame.internalAudioLine != null)
		                {
		                    controlFrame.internalAudioSelect.onAudioFormat(controlFrame.internalAudioLine.getFormat());
		                    controlFrame.internalAudioMonitor = new MicMonitor(controlFrame.internalAudioLine, controlFrame.internalAudioSelect);
		                    controlFrame.internalAudioMonitor.start();
		                    // Audio is marked enabled only after the monitor has started, so an
		                    // exception before this point leaves the config unchanged.
		                    controlFrame.config.setAudioEnabled(true);
		                    // A null string means no message is configured, so nothing is shown.
		                    String s = controlFrame.display.getString(promptKey, "onenable.prompt");
		                    if(s != null)
		                        controlFrame.showInfoMessage(s);
		                } else
		                {
		                    String prompt = controlFrame.display.getString(promptKey, "onfail.prompt");
		                    String tutorial = controlFrame.display.getString(promptKey, "onfail.tutorial");
		                    if(prompt == null || tutorial == null)
		                        throw new RuntimeException("Failed to open line and we have no tutorial prompt so just throwing exception to show error message.");
		                    // Dialogs are queued with invokeLater so they run later on the AWT
		                    // event thread.
		                    EventQueue.invokeLater(new AudioPromptBrowserLauncher(this, prompt, tutorial));
		                }
		            } catch (Exception exception) {
		                Logger3.log("Failed to start interal audio line.");
		                // Cleanup happens only if a line was opened: the monitor is stopped before
		                // the line is closed, and both fields are nulled so the next click starts
		                // over.
		                if(controlFrame.internalAudioLine != null)
		                {
		                    if(controlFrame.internalAudioMonitor != null)
		                        controlFrame.internalAudioMonitor.stop();
		                    controlFrame.internalAudioMonitor = null;
		                    controlFrame.internalAudioLine.close();
		                    controlFrame.internalAudioLine = null;
		                }
		                String errorText = controlFrame.display.getString(promptKey, "onfail.error");
		                EventQueue.invokeLater(new AudioErrorDisplay(this, errorText));
		            } 
		        }
	    	} else
	        {
	            // The config flag and the disable message come first; then the monitor is stopped
	            // before its line is closed.
	            controlFrame.config.setAudioEnabled(false);
	            String disablePrompt = controlFrame.display.getString(promptKey, "ondisable.prompt");
	            if(disablePrompt != null)
	                controlFrame.showInfoMessage(disablePrompt);
	            if(controlFrame.internalAudioLine != null)
		        {
		            Logger3.log("Stopping internal audio capture.");
		            if(controlFrame.internalAudioMonitor != null)
		            {
		                controlFrame.internalAudioMonitor.stop();
		                controlFrame.internalAudioMonitor = null;
		            }
		            controlFrame.internalAudioLine.close();
		            controlFrame.internalAudioLine = null;
		        }
	        }
	    	// Reports the click as handled whether capture started, failed or stopped.
	    	return true;
	    }
}
