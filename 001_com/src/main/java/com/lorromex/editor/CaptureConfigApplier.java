/*
 * Pushes a newly read capture configuration into the capture applet that is already running, then
 * tells it to start capturing; CaptureSession.stop builds one when the recorder still needs
 * configuring.
 */
package com.lorromex.editor;

import com.lorromex.capture.CaptureApplet;
import com.lorromex.capture.ConfigService;

final class CaptureConfigApplier implements Runnable {
    final ConfigService config;
    
    CaptureConfigApplier (ConfigService config)
    {
        this.config = config;
    }
    
    public void run ()
    {
        CaptureApplet applet = (CaptureApplet)CaptureSession.appletProcess.getApplet();
        // Each hotkey value is passed as an empty string when it is null or starts with "!", and
        // is passed unchanged otherwise; for example "!F9" becomes "" and "F9" stays "F9".
        applet.setToggleRecordHotKey(config.getEncoder() == null || config.getEncoder().startsWith("!") ? "" : config.getEncoder());
        applet.setToggleWebcamBigHotKey(config.getAudioDevice() == null || config.getAudioDevice().startsWith("!") ? "" : config.getAudioDevice());
        applet.setToggleAnnotateHotKey(config.getFileNamePattern() == null || config.getFileNamePattern().startsWith("!") ? "" : config.getFileNamePattern());
        applet.setAddFlagHotKey(config.getLanguage() == null || config.getLanguage().startsWith("!") ? "" : config.getLanguage());
        // A positive getVolume value is multiplied by 60, so 5 gives 300; zero or less keeps the
        // applet's own max capture setting.
        applet.setMaxCaptureSec(config.getVolume() > 0 ? config.getVolume() * 60 : applet.getMaxCaptureSecSetting());
        applet.setSkinProperty("som.*.recorder.location", CaptureSession.getTruncatedLocation());
        applet.startCapture("doCapture");
    }
}
