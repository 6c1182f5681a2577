/*
 * Button action that leaves playback. It calls pauseOrPlay when the player is playing, hides the
 * draggable window, shows the main display, passes null to the audio capture and shows frame
 * source A again. Each optional part is null-checked, but the display is used directly.
 */
package com.lorromex.capture;

import com.lorromex.display.Action;
import com.lorromex.display.ButtonItem;

class ClosePlaybackAction implements Action {
    final CaptureController owner;

    ClosePlaybackAction(CaptureController controller) {
        owner = controller;
    }

    public void invoke(ButtonItem item) {
        if (owner.m_p.mediaPlayer != null && owner.m_p.mediaPlayer.isPlaying())
            owner.m_p.recordingDisplay.pauseOrPlay();

        if (owner.m_p.draggableWindow != null)
            owner.m_p.draggableWindow.setVisible2(false);

        owner.m_p.display.setVisible(true);

        if (owner.m_p.audioCapture != null)
            owner.m_p.audioCapture.accept(null);

        if (owner.m_p.frameSourceA != null)
            owner.m_p.frameSourceA.setVisible2(true);
    }
}
