package com.lorromex.display;

import javax.sound.sampled.TargetDataLine;

import com.lorromex.common.Log;

/**
 * The record button: recording goes on from the position. Where the position lies before the end
 * of what was recorded, the user is asked whether to cut the recording there or go on from its
 * end.
 */
class StartPlaybackListener implements Action {
    final ScreencastDisplay owner;
    final ButtonItem button;

    StartPlaybackListener(ScreencastDisplay owner, ButtonItem button) {
        this.owner = owner;
        this.button = button;
    }

    public void invoke(ButtonItem item) {
        String key = button.getItemKey();
        // Within 100 ms of the end counts as at the end: 9950 of 10000 becomes 10000.
        if (owner.positionMillis + 100 >= owner.maxPositionMillis) {
            owner.positionMillis = owner.maxPositionMillis;
        }
        if (owner.settings.getBoolean(key, "allowtruncate", Boolean.TRUE)) {
            if (owner.positionMillis != owner.maxPositionMillis) {
                String at = owner.formatTime(owner.positionMillis, true);
                String message = owner.settings.getText(key + ".warning.msg", new String[] {at});
                String truncate = owner.settings.getText(key + ".warning.truncate", new String[] {at});
                String goOn = owner.settings.getText(key + ".warning.continue", new String[] {at});
                boolean continueFirst = owner.settings.getString(key, "warning.default", "continue").equals("continue");
                // 0 cuts at the position, 1 goes on from the end and -1 (closed) records nothing.
                int choice = owner.showOptions(message, new String[] {truncate, goOn}, continueFirst ? 1 : 0);
                if (choice == -1) {
                    Log.info("They closed warning box so not starting capture.");
                    return;
                }
                if (choice == 1) {
                    Log.info("Not truncating after playback");
                    owner.positionMillis = owner.maxPositionMillis;
                } else {
                    Log.info("Truncating to position: " + at);
                }
            }
        } else {
            Log.info("Forcing no truncate since we're configured not to allow it.");
            owner.positionMillis = owner.maxPositionMillis;
        }
        // The monitors let go of the lines before the recorder takes them.
        if (owner.micMonitor != null) {
            owner.micMonitor.stop();
            owner.micMonitor = null;
        }
        if (owner.audioMonitor != null) {
            owner.audioMonitor.stop();
            owner.audioMonitor = null;
        }
        // The computer's sound is captured on its own only along with a mic; alone it is the line
        // recorded.
        if (owner.internalAudioLine != null && owner.micLine != null) {
            owner.eventHandler.startCapture(owner.internalAudioLine, new IntForwarder(this));
        }
        TargetDataLine line = owner.micLine != null ? owner.micLine : owner.internalAudioLine;
        owner.eventHandler.startRecordingAt(owner.positionMillis, line, owner.controlUpdater, new MenuIndexListener(this),
                new SizeChangeListener(this));
    }
}
