/*
 * Export status listener that reacts only to combined percent-and-message updates, setting the
 * recorder's succeeded flag from the reported percent; every other callback does nothing.
 */
package com.lorromex.modify;

import com.lorromex.capture.tasks.ExportStatusListener;

class CaptureTaskListener implements ExportStatusListener {
    final ZoomRecorder owner;

    CaptureTaskListener(ZoomRecorder zoomRecorder) {
        owner = zoomRecorder;
    }

    @Override
    public void onMessage(String message) {
    }

    @Override
    public void onPercent(int percentDone) {
    }

    @Override
    public void onStage(int stageNumber) {
    }

    @Override
    public void onPercentMessage(int percentDone, String message) {
        // Overwritten on every such call, so a later report of 0 percent turns the flag back to
        // false.
        owner.succeeded = percentDone > 0;
    }

    @Override
    public void onCancelled() {
    }
}
