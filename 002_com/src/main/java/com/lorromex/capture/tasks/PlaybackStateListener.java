package com.lorromex.capture.tasks;

import com.lorromex.common.TimelineProgressListener;

/**
 * Passes the player's position and its end on to the controller's listener.
 */
class PlaybackStateListener implements TimelineProgressListener {
    final PlaybackController owner;
    /** Whether the media has edits, so its frame count is an estimate. */
    final boolean edited;

    PlaybackStateListener(PlaybackController owner, boolean edited) {
        this.owner = owner;
        this.edited = edited;
    }

    public void onProgress(long position) {
        owner.listener.onTime(position);
    }

    public void onDone(boolean completed) {
        owner.listener.onFinish();
    }
}
