/*
 * Turns display state changes into progress calls on the session's listener. Entering capture from
 * a non-capturing state sends an empty status once. A pause that follows capture reports elapsed
 * seconds from durationMs, for example 65400 ms gives 65. Setup resets the capturing flag, so the
 * next capture sends the status again.
 */
package com.lorromex.capture.session;

import com.lorromex.display.DisplayListener;
import com.lorromex.display.ScreencastFrameDisplay;

class DisplayStateListener implements DisplayListener {
    final CaptureSession owner;

    DisplayStateListener(CaptureSession owner){
        this.owner = owner;
    }

    public void onStateChanged(ScreencastFrameDisplay.State state) {
        if (state == ScreencastFrameDisplay.State.setup) {
            owner.capturing = false;
        } else if (state == ScreencastFrameDisplay.State.capture) {
            if (!owner.capturing) {
                owner.capturing = true;
                owner.listener.onStatus("");
            }
            owner.wasCapturing = true;
        } else if (state == ScreencastFrameDisplay.State.pause) {
            if (owner.wasCapturing) {
                owner.listener.onElapsedSeconds((int) owner.durationMs / 1000);
            }
            owner.wasCapturing = false;
        }
    }

    @Override
    public void accept(Object value) {
        onStateChanged((ScreencastFrameDisplay.State) value);
    }
}
