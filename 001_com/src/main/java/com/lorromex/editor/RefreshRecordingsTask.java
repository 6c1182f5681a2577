/*
 * Event-thread task that runs after an import finishes and focuses the imported object in the
 * recordings view.
 */
package com.lorromex.editor;

import com.lorromex.editor.body.RecordingsBody;

class RefreshRecordingsTask implements Runnable {
    final ImportDoneNotifier notifier;

    RefreshRecordingsTask(ImportDoneNotifier notifier) {
        this.notifier = notifier;
    }

    @Override
    public void run() {
        // Nothing happens if a body other than RecordingsBody is current when this runs.
        if (Editor.currentBody instanceof RecordingsBody) {
            ((RecordingsBody) Editor.currentBody).focusObject(notifier.task.location);
        }
    }
}
