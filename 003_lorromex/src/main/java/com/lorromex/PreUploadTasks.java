package com.lorromex;

import com.lorromex.capture.CaptureApplet;
import com.lorromex.editor.EditorManager;
import com.lorromex.editor.body.AppletBody;

import java.applet.Applet;

/**
 * What is done before a recording goes to the upload applet: the preview stops playing, so the
 * encoder reads the recording alone, and the editor settings the upload reads are written out.
 */
public class PreUploadTasks {

    public static void prepare() {
        Applet applet = AppletBody.getApplet();
        if (applet instanceof CaptureApplet) {
            ((CaptureApplet) applet).pausePlayback();
        }
    }

    public static void finishPreparing() {
        EditorManager.getSettings().save();
    }
}
