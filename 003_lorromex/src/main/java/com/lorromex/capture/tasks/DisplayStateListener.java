/*
 * Turns display state changes into task listener callbacks. onStarted fires once per capture after
 * each setup, since setup clears started. onPaused reports durationMs in whole seconds, but only
 * when the pause ends an active capture.
 */
package com.lorromex.capture.tasks;

import com.lorromex.display.ScreencastFrameDisplay.State;
import com.lorromex.display.StateListener;

/**
 * Listens for display state changes and reports capture start and pause to the task's listener.
 */
class DisplayStateListener implements StateListener {
    final BaseCaptureTask task;

    DisplayStateListener(BaseCaptureTask task) {
        this.task = task;
    }

    public void onStateChanged(State state) {
        if (state == State.setup) {
            this.task.started = false;
        } else if (state == State.capture) {
            if (!this.task.started) {
                this.task.started = true;
                this.task.listener.onStarted("");
            }

            this.task.capturing = true;
        } else if (state == State.pause) {
            if (this.task.capturing) {
                this.task.listener.onPaused((int)this.task.durationMs / 1000);
            }

            this.task.capturing = false;
        }

    }

    /**
     * The untyped overload casts, so a non-State argument throws ClassCastException.
     */
    public void onStateChanged(Object state) {
        this.onStateChanged((State)state);
    }
}
