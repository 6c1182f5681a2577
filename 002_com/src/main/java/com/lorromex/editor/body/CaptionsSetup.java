package com.lorromex.editor.body;

import com.lorromex.capture.CaptureApplet;
import com.lorromex.editor.ParamReader;
import com.lorromex.common.NamedComponents;
import javax.swing.JCheckBox;

/**
 * Once the upload page shows, its captions box gets its listener.
 */
class CaptionsSetup implements Runnable {
    final UploadBody body;
    final ParamReader cfgReader;

    CaptionsSetup(UploadBody body, ParamReader cfgReader) {
        this.body = body;
        this.cfgReader = cfgReader;
    }

    @Override
    public void run() {
        JCheckBox captionsBox = (JCheckBox) NamedComponents.getAll().get("SOM:show_captions");
        if (captionsBox != null)
            captionsBox.addActionListener(new CaptionsCheckListener(this, captionsBox, (CaptureApplet) AppletBody.getApplet()));
    }
}
