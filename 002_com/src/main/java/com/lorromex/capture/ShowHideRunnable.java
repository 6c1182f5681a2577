/*
 * When run, calls pauseOrPlay on the session's recording display if show is set, and otherwise
 * starts recording.
 */
package com.lorromex.capture;

class ShowHideRunnable implements Runnable {
    final CaptureSession owner;
    final boolean show;

    ShowHideRunnable(CaptureSession session, boolean show) {
        owner = session;
        this.show = show;
    }

    public void run() {
        if (show) {
            owner.recordingDisplay.pauseOrPlay();
        } else
            owner.recordingDisplay.startRecording();
    }
}
