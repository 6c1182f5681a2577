/*
 * Reports the progress of an edit export back to the page through the applet's JavaScript
 * callback, always under the same callback id. Every outcome is sent as a string array. Its first
 * element is the last event name for progress, or done, cancelled or error for the other outcomes.
 */
package com.lorromex.editor.body;

import com.lorromex.capture.CaptureApplet;
import com.lorromex.modify.ModSelections;
import com.lorromex.modify.SelectionStore;
import com.lorromex.modify.task.EditListener;

/**
 * Listener for the export task. It reports progress, and at the end the selected start and end times, the output
 * video file and its duration, through the applet's callbacks.
 */
class IndexedExportProgressListener implements EditListener {

    final EditBody editBody;
    final CaptureApplet applet;
    final String callbackId;
    /**
     * Sent back as the second element of the done message, right after the word done.
     */
    final int requestId;

    IndexedExportProgressListener(EditBody editBody, CaptureApplet applet, String callbackId, int requestId) {
        this.editBody = editBody;
        this.applet = applet;
        this.callbackId = callbackId;
        this.requestId = requestId;
    }

    @Override
    public void onProgress(String lastEvent, int progress) {
        applet.getJsCallBack().call(callbackId, new String[]{lastEvent, String.valueOf(progress)});
    }

    @Override
    public void onSelection(long startTime, long endTime, String videoFile) {
        SelectionStore selStore = SelectionStore.getInstance(applet.getCaptureId());
        // The duration comes from the last selection in the store: that selection's type picks the
        // modifier, and the file at the same last index is measured, so the store must hold at
        // least one selection when this runs.
        long duration = selStore.getModFor(((ModSelections.Selection) selStore.getSelections().get(selStore.getSelections().size() - 1))
                .getType()).getDurationMS(selStore.fileNameAt(selStore.getSelections().size() - 1));
        applet.getJsCallBack().call(callbackId, new String[]{"done", String.valueOf(requestId), String.valueOf(startTime),
            String.valueOf(endTime), videoFile, String.valueOf(duration)});
    }

    @Override
    public void onCancelled() {
        applet.getJsCallBack().call(callbackId, new String[]{"cancelled"});
    }

    @Override
    public void onFailed() {
        applet.getJsCallBack().call(callbackId, new String[]{"error"});
    }
}
