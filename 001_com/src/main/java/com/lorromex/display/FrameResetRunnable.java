/*
 * Runnable wrapper that calls stopPlayback on the control frame, so the call can be handed to code
 * that takes a Runnable.
 */
package com.lorromex.display;

class FrameResetRunnable implements Runnable {

	final ControlFrame controlFrame;

	FrameResetRunnable(ControlFrame controlFrame)
    {
        super();
        this.controlFrame = controlFrame;
	}
	
	@Override
	public void run()
    {
        controlFrame.stopPlayback();
    }
}
