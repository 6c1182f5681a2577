package com.lorromex.editor.gui;

import com.lorromex.capture.CaptureApplet;
import com.lorromex.common.ToggleBase;

/** The remove audio check: the preview plays without sound while it is on. */
class RemoveAudioListener extends ToggleBase {
    final ActionPanelController panel;
    final CaptureApplet applet;

    RemoveAudioListener(ActionPanelController panel, boolean isOn, CaptureApplet applet) {
        super(isOn);
        this.panel = panel;
        this.applet = applet;
    }

    @Override
    protected void onToggle(boolean isOn) {
        applet.setRemoveAudio(isOn);
        applet.updatePlayback(true);
    }
}
