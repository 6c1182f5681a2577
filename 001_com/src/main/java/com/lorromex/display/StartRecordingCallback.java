/*
 * Receives the answer to the start-recording tip shown by StartRecordingHandler.
 */
package com.lorromex.display;

import com.lorromex.common.ResultCallback;
import com.lorromex.common.ValueSink;

import java.awt.EventQueue;
import java.util.List;

class StartRecordingCallback implements ResultCallback {
    final StartRecordingHandler owner;

    StartRecordingCallback(final StartRecordingHandler owner) {
        this.owner = owner;
    }

    public void onResult(final Boolean confirmed) {
        // A false answer only reactivates the playback listener, which StartRecordingHandler
        // turned off before asking.
        if (!confirmed) {
            this.owner.owner.playbackListener.setActive(true);
            return;
        }
        // A true answer resets the elapsed, start and max times, leaves pause if paused, and
        // reports the start time of 0 to every time listener.
        this.owner.owner.elapsedTime = 0L;
        this.owner.owner.playbackListener.reset();
        if (this.owner.owner.frameDisplay.getState() == ScreencastFrameDisplay.State.pause) {
            this.owner.owner.togglePause();
        }
        this.owner.owner.startTime = 0L;
        this.owner.owner.maxTime = 0L;
        this.owner.owner.resetTimes();
        for (final ValueSink listener : (List<ValueSink>) this.owner.owner.timeListeners) {
            listener.onLongValue(this.owner.owner.startTime);
        }
        // togglePause is queued to run later on the event dispatch thread, after the current event
        // has been handled.
        EventQueue.invokeLater(new StartDelayRunnable(this));
    }

    /**
     * Generic entry point; the value must be a Boolean, or the cast throws ClassCastException.
     */
    @Override
    public void onResult(final Object o) {
        this.onResult((Boolean) o);
    }
}
