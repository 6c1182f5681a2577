/*
 * Wraps the session control frame's refreshWebCam call in a Runnable.
 */
package com.lorromex.capture;

class MicRefreshRunnable implements Runnable
{
    final CaptureSessionController owner;

    MicRefreshRunnable(CaptureSessionController o)
    {
        owner = o;
    }

    @Override
    public void run()
    {
        owner.session.controlFrame.refreshWebCam();
    }
}
