/*
 * Binds a boolean toggle to the applet: each toggle sets the playback's remove-audio flag to the
 * new value and refreshes playback. The starting value is passed to BooleanToggle.
 */
package com.lorromex.editor.gui;

import com.lorromex.capture.CaptureApplet;
import com.lorromex.common.BooleanToggle;

class PreviewToggle extends BooleanToggle {
    final CaptureApplet applet;
    final ActionPanel editor;

    PreviewToggle(ActionPanel editor,boolean value,CaptureApplet applet) {
        super(value);
        this.editor=editor;
        this.applet=applet;
    }

    @Override
    protected void onToggle(boolean value) {
        applet.setRemoveAudio(value);
        applet.updatePlayback(true);
    }
}
