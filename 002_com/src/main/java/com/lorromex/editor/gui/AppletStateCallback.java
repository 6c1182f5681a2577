/*
 * Connects a boolean toggle to the capture applet. Each toggle sets the applet's halo flag to the
 * new value and then asks the applet to refresh its playback.
 */
package com.lorromex.editor.gui;

import com.lorromex.capture.CaptureApplet;
import com.lorromex.common.BooleanToggle;

class AppletStateCallback extends BooleanToggle {
    final CaptureApplet applet;
    final ActionPanel owner;

    AppletStateCallback(ActionPanel owner, boolean selected, CaptureApplet applet) {
        super(selected);
        this.owner = owner;
        this.applet = applet;
    }

    @Override
    protected void onToggle(boolean newValue) {
        // The flag is set first so that the playback refresh on the next line already sees the new
        // halo state.
        applet.setShowHalo(newValue);
        applet.updatePlayback(true);
    }
}
