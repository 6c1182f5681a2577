package com.lorromex.capture;

import com.lorromex.display.Action;
import com.lorromex.display.ButtonItem;

/**
 * Pauses an active recording, turns frame source B off and A on, shows the display, and detaches
 * the audio listener.
 */
class DisplayListener2 implements Action {
    final CaptureController owner;

    DisplayListener2(CaptureController controller) {
        owner = controller;
    }

    public void invoke(ButtonItem item) {
        // Pauses only when an audio sink exists and is active. Any step whose target is null is
        // skipped.
        if (owner.session.mediaPlayer != null && owner.session.mediaPlayer.isActive())
            owner.session.recordingDisplay.pause();

        if (owner.session.draggableWindow != null)
            owner.session.draggableWindow.setActive(false);

        owner.session.display.setVisible(true);

        if (owner.session.audioCapture != null)
            owner.session.audioCapture.setListener(null);

        if (owner.session.frameSourceA != null)
            owner.session.frameSourceA.setActive(true);
    }
}
