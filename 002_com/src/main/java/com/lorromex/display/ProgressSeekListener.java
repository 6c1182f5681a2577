/*
 * Updates a time label from the controller's shared position, selection start and total as a
 * timeline operation reports progress and completion.
 */
package com.lorromex.display;

import com.lorromex.common.TimelineProgressListener;

class ProgressSeekListener implements TimelineProgressListener {
    final ButtonItem target;
    final boolean wasPlaying;
    final PlayerControlsController owner;

    ProgressSeekListener(final PlayerControlsController owner,
                         final ButtonItem target,
                         final boolean wasPlaying) {
        this.owner = owner;
        this.target = target;
        this.wasPlaying = wasPlaying;
    }

    /**
     * The reported progress value is ignored and the label is rebuilt from owner state. When a
     * selection exists, the earlier of the position and the selection start is shown.
     */
    public void onProgress(final long progress) {
        final long drawnProgress;
        if (owner.selectStartMs != -1) {
            drawnProgress = Math.min(owner.positionMs, owner.selectStartMs);
        } else {
            drawnProgress = owner.positionMs;
        }
        target.setText(owner.formatTime(drawnProgress, wasPlaying), owner.formatTime(owner.totalMs, wasPlaying));
    }

    public void onDone(final boolean inProgress) {
        // The position snaps to the total only when initialized is false. The flag is then
        // cleared, so every onDone after the first one snaps it.
        if (!owner.initialized) {
            owner.positionMs = owner.totalMs;
            target.setText(owner.formatTime(owner.positionMs, wasPlaying), owner.formatTime(owner.totalMs, wasPlaying));
        }
        owner.initialized = false;
    }
}
