/*
 * Copies import progress into the owning ImportTask and broadcasts it on the editor event bus as
 * doRecordingImport.
 */
package com.lorromex.editor;

import com.lorromex.common.ProgressListener;

class ImportProgressListener implements ProgressListener {
    final ImportTask task;

    ImportProgressListener(ImportTask task) {
        this.task = task;
    }

    @Override
    public void onProgress(int val) {
        // Repeated values are dropped, so the bus only sees changes. Because the task starts at
        // -1, the first report, even 0, is always broadcast.
        if (val != task.progress) {
            task.progress = val;
            EditorEventBus.broadcast("doRecordingImport", String.valueOf(val));
        }
    }
}
