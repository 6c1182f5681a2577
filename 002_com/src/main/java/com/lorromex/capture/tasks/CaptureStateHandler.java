package com.lorromex.capture.tasks;

import com.lorromex.display.ScreencastFrameDisplay;
import com.lorromex.display.ScreencastFrameDisplay.State;
import com.lorromex.display.StateHandler;

class CaptureStateHandler implements StateHandler<ScreencastFrameDisplay.State> {

    final CaptureTask owner;

    CaptureStateHandler(CaptureTask owner){
        this.owner = owner;
    }

    /**
     * setup clears started, so the next capture sends the start message again. A pause reports
     * whole seconds only when capture was running, so repeated pauses report once.
     */
    @Override
    public void onStateChanged(ScreencastFrameDisplay.State state) {
        if (state == ScreencastFrameDisplay.State.setup) {
            this.owner.started = false;
        } else if (state == ScreencastFrameDisplay.State.capture) {
            if (!this.owner.started) {
                this.owner.started = true;
                this.owner.listener.onMessage("");
            }
            this.owner.capturing = true;
        } else if (state == ScreencastFrameDisplay.State.pause) {
            if (this.owner.capturing) {
                this.owner.listener.onPercent((int) this.owner.durationMs / 1000);
            }
            this.owner.capturing = false;
        }
    }
}
