package com.lorromex.modify;

import com.lorromex.capture.tasks.ZoomResizeWHandler;

/**
 * Records whether the extra recording of a section finished; a failure or no call leaves it
 * unsuccessful.
 */
class RecordMoreListener implements ZoomResizeWHandler {
    final RecordMoreModifier owner;

    RecordMoreListener(RecordMoreModifier owner) {
        this.owner = owner;
    }

    public void onFailed() {
        owner.recordingSucceeded = false;
    }

    public void onProgress(int seconds) {
    }

    public void onFinished(int seconds, String videoSize) {
        owner.recordingSucceeded = seconds > 0;
    }
}
