package com.lorromex.editor.body;

import com.lorromex.capture.CaptureApplet;
import com.lorromex.capture.tasks.StatusListener;
import com.lorromex.editor.DialogHost;

class CaptionsLoadedListener implements StatusListener {
    final CaptureApplet applet;

    @Override
    public void onStatus(String message) {
        // A non-null message is shown below the fixed text after two line breaks.
        String str = "Failed to load captions from file.";
        if (message != null)
            str += "<br><br>" + message;
        DialogHost.showMessage(str);
    }

    @Override
    public void onFinished() {
    }

    @Override
    public void onError(String initial) {
        // The string given here becomes the body's captions and is also sent to the applet as
        // setCaptions.
        body.statusUrl = initial;
        applet.setCaptions("setCaptions", initial, false);
    }

    CaptionsLoadedListener(UploadBody uploadBody, CaptureApplet captureApplet) {
        body = uploadBody;
        applet = captureApplet;
    }

    final UploadBody body;
}
