/*
 * Runnable wrapper that calls centerControls on the control frame when run.
 */
package com.lorromex.display;

class FrameLayoutRunnable implements Runnable {

	final ControlFrame controlFrame;

	FrameLayoutRunnable(ControlFrame controlFrame)
    {
        super();
        this.controlFrame = controlFrame;
	}

	 @Override
	 public void run()
    {
        controlFrame.centerControls();
    }
}
