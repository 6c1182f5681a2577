/*
 * Forwards timeline progress to another listener. Each progress update also stores the position in
 * the playback owner's playPositionMS, and completion is passed on as setPlaying with the same
 * flag.
 */
package com.lorromex.modify;

import com.lorromex.common.TimelineProgressListener;

class PositionForwardingListener implements TimelineProgressListener {
    final PlaybackControl owner;
    final TimelineProgressListener listener;

    PositionForwardingListener(final PlaybackControl playbackControl, TimelineProgressListener progressListener2) {
        owner = playbackControl;
        listener = progressListener2;
    }

    public void onProgress(long pos) {
        owner.owner.playPositionMS = pos;
        listener.positionChanged(pos);
    }

    public void onDone(boolean val) {
        listener.setPlaying(val);
    }
}
