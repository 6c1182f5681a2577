/*
 * Handles one hotkey press against the owner's session. The start key toggles pause while
 * capturing and otherwise starts recording. The stop key finishes, and any other key runs its
 * registered action.
 */
package com.lorromex.capture;

import com.lorromex.display.ScreencastFrameDisplay;

class PlayStateRunnable implements Runnable {
    final HotKeyHandler owner;
    final String key;

    PlayStateRunnable(HotKeyHandler handler, String key) {
        owner = handler;
        this.key = key;
    }

    public void run() {
        // The start key is checked first, so a key set as both start and stop acts as start.
        if (owner.session.startHotKey != null && key.equals(owner.session.startHotKey)) {
            if (owner.session.stateHolder.getState() == ScreencastFrameDisplay.State.capture) {
                owner.session.recordingDisplay.pauseOrPlay();
            } else
                owner.session.recordingDisplay.startRecording();
        } else if (owner.session.stopHotKey != null && key.equals(owner.session.stopHotKey)) {
            owner.session.recordingDisplay.finish();
        } else {

            final Runnable action = (Runnable) owner.session.hotKeyActions.get(key);

            // Keys with no registered action do nothing.
            if (action == null)
                return;

            action.run();
        }
    }
}
