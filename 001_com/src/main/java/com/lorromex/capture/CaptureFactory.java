/*
 * Plug-in point that builds a capture session for an applet, size and callback id.
 */
package com.lorromex.capture;

import com.lorromex.capture.session.CaptureSession;

import java.awt.Dimension;

public interface CaptureFactory
{
    public abstract CaptureSession createCapture(CaptureApplet applet, Dimension converterDim, String callBackId);

}
