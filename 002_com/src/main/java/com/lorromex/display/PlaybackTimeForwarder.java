package com.lorromex.display;

import com.lorromex.common.TimelineProgressListener;

import java.util.List;

/**
 * Passes playback events on to every listener in the owner's timeUpdaters.
 */
class PlaybackTimeForwarder implements TimelineProgressListener {
    final ScreencastDisplay owner;

    PlaybackTimeForwarder(final ScreencastDisplay owner) {
        this.owner = owner;
    }

    public void onProgress(final long millis) {
        // Stored before notifying so a listener reading positionMillis sees the new time.
        this.owner.positionMillis = millis;
        // While recording, the time is also the end of what is recorded, so that Record after
        // Pause goes on from there.
        if (this.owner.settings.getState() == ScreencastFrameDisplay.State.capture) {
            this.owner.maxPositionMillis = millis;
        }
        for (final TimelineProgressListener item : (List<TimelineProgressListener>) this.owner.timeUpdaters) {
            item.onTime(this.owner.positionMillis);
        }
    }

    public void onDone(final boolean playing) {
        for (final TimelineProgressListener item : (List<TimelineProgressListener>) this.owner.timeUpdaters) {
            item.onPlaying(playing);
        }
    }
}
