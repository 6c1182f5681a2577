/*
 * Sits between playback progress and an inner listener. It stores each position in the player and
 * on the controller's reader before passing it on.
 */
package com.lorromex.capture;

import com.lorromex.common.TimelineProgressListener;

class TimeListenerWrapper implements TimelineProgressListener {
    final TimelineProgressListener inner;
    final PlaybackController owner;

    TimeListenerWrapper(PlaybackController owner, TimelineProgressListener inner) {
        this.owner = owner;
        this.inner = inner;
    }

    public void onProgress(long positionMS) {
        owner.owner.positionMS = positionMS;
        owner.reader.onPosition(positionMS);

        inner.onPosition(positionMS);
    }

    public void onDone(boolean ended) {
        owner.reader.onEnd(ended);

        inner.onEnd(ended);

        // After any end the controller is left seeking and paused, so the next seek restarts from
        // the beginning. With looping set and a natural end, it seeks to 0 at once.
        owner.seeking = true;
        owner.paused = true;
        if (ended && owner.owner.looping)
            owner.seekTo(0L);
    }
}
