package com.lorromex.capture;

import com.lorromex.capture.session.CaptureSession;
import com.lorromex.capture.session.SessionControl;

/**
 *  Runs a capture session and reports "showing" through the JS callback.
 */
class ShowingNotifier implements SessionControl
{
    @Override
    public void setPaused(boolean state)
    {
        session.setPaused(state);
    }

    @Override
    public void run()
    {
        //have this session report "showing" through the JS callback
        session.setOnStarted(new ShowingCallback(this));
        session.run();
    }


    final CaptureApplet applet;
    final CaptureSession session;
    final String sessionId;

    ShowingNotifier(CaptureApplet capApplet, CaptureSession captureSession, String sessionIdStr)
    {
        applet = capApplet;
        session = captureSession;
        sessionId = sessionIdStr;
    }
}
