package com.lorromex.capture;

import com.lorromex.capture.session.CaptureSession;

import java.awt.Dimension;

/**
 * Creates capture sessions through the plugged-in factory when one is set.
 * If no factory is set or it returns no CaptureSession, the default capture is used.
 *
 */
public class CaptureFactoryHolder
{
    public static CaptureSession createCapture(CaptureApplet applet, Dimension converterDim, String callBackId)
    {
        if(factory != null)
        {
            CaptureSession session = factory.createCapture(applet, converterDim, callBackId);
            if(session != null)
                return session;

        }
        //no session from the factory, create the default one.
        // The capture's files go to the folder registered for its id (the recording's), where the
        // applet's own temp folder would name them after its flat ids.
        return new CaptureSession(
                com.lorromex.common.TmpDir.forKey(applet.getCaptureId()),
                applet.getCaptureId(),
                applet.getCaptureTitle(),
                applet.getFrameRate(),
                applet.getMaxCaptureSec().intValue() * 1000,
                converterDim,
                applet.getMaxCaptureSize(),
                applet.isContinueOk(),
                new CaptureStateReporter(applet, callBackId));

    }


    private static CaptureFactory factory;

    /** Set by the editor app's start (EditorMain): its capture applet records through createCapture. */
    private static boolean inUse;

    public static void setInUse(boolean use)
    {
        inUse = use;
    }

    public static boolean isInUse()
    {
        return inUse;
    }



}
