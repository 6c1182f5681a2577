package com.lorromex.editor.body;

import com.lorromex.common.EntryListener;

/**
 * The cancel action: the capture is cancelled once the user confirms.
 */
class CancelRecordingAction implements EntryListener {
    final DetailBody body;
    final String captureId;

    CancelRecordingAction(DetailBody body, String captureId) {
        this.body = body;
        this.captureId = captureId;
    }

    @Override
    public void routeEvent(String key, String value) {
        body.confirmCancel(captureId);
    }
}
