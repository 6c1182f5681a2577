/*
 * Starts mic setup from a button on a new background thread. It refuses when a setup dialog
 * exists, an earlier launcher thread is still alive, no mic is configured (null or "NONE"), or
 * PlatformUtils.isOtherOs() is true; refused clicks are logged and return false.
 */
package com.lorromex.display;

import com.lorromex.capture.MicSetup;
import com.lorromex.common.Logger3;
import com.lorromex.common.PlatformUtils;

import java.awt.event.InputEvent;

class MicVolumeButtonHandler implements ControlListener {

	final ControlFrame controlFrame;
	final ToolItem item;
    /**
     * The dialog while it is open, set and cleared by MicSetupLauncher.
     */
    MicSetup setup;
    private Thread launcher;

    MicVolumeButtonHandler(ControlFrame controlFrame, ToolItem control_item)
    {
        super();
        this.controlFrame = controlFrame;
        item = control_item;
        setup = null;
	}
	
    @Override
    public boolean performAction(ToolItem toolItem, InputEvent inputEvent)
    {
        if(setup != null || (launcher != null && launcher.isAlive()) || controlFrame.config.getAudioDevice() == null || controlFrame.config.getAudioDevice().equals("NONE") || PlatformUtils.isOtherOs())
        {
            Logger3.log((new StringBuilder()).append("Not running MicVolume since we can't (mic: ").append(controlFrame.config.getAudioDevice()).append(", micSetup: ").append(setup).append(")").toString());
            return false;
        } else
        {
            launcher = new Thread(new MicSetupLauncher(this));
            launcher.start();
            return true;
        }
    }
}
