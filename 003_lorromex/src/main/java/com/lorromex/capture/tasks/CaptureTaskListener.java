package com.lorromex.capture.tasks;

import com.lorromex.capture.RecorderListener;

/**
 * Simple listener for capture events of {@link BaseCaptureTask}.
 */
class CaptureTaskListener implements RecorderListener {
    /**
     * Only keeps the task; this class adds no callbacks of its own.
     */
    final BaseCaptureTask task;

    CaptureTaskListener(BaseCaptureTask task) {
        this.task = task;
    }
}
