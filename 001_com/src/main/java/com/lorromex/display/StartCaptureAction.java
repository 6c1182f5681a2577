/*
 * Switches playback into capture. It sets pausedForCapture first, the same step PlayAction takes
 * when the display is already in the capture state.
 */
package com.lorromex.display;

import java.awt.event.InputEvent;

/** Switches playback into capture. */
class StartCaptureAction implements ControlListener {
    final ScreencastPlayer owner;

    StartCaptureAction(ScreencastPlayer owner) {
        this.owner=owner;
    }

    @Override
    public boolean performAction(ToolItem button, InputEvent ev) {
        owner.pausedForCapture=true;
        owner.playbackListener.setCapturing(true);
        return true;
    }
}
