package com.lorromex.capture.tasks;

import com.lorromex.display.ScreencastFrameDisplay;
import com.lorromex.display.ScreencastFrameDisplay.State;

class AdvanceFrameTask implements Runnable {

    final ScheduleAdvanceTask owner;

    AdvanceFrameTask(ScheduleAdvanceTask owner) {
        this.owner = owner;
    }

    public void run() {
        // Advances when capturing after a start, or when paused, and never past the last section.
        if (((this.owner.owner.started2) && (this.owner.owner.settings.getState() == ScreencastFrameDisplay.State.capture)
                || (this.owner.owner.settings.getState() == ScreencastFrameDisplay.State.pause))
                && (this.owner.owner.frameIndex < this.owner.owner.scriptFiles.getSectionCount() - 1)) {
            this.owner.owner.showFrame(this.owner.owner.frameIndex + 1);
        }
    }
}
