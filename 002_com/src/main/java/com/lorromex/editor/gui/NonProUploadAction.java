package com.lorromex.editor.gui;

import com.lorromex.editor.BackgroundTaskBase;
import com.lorromex.editor.EditorManager;
import com.lorromex.editor.EditorTask;

/**
 * Queued after the upload of a session without the pro plan: once the upload task before it in the
 * queue is done, the editor display is refreshed so the task list shows the upload.
 */
class NonProUploadAction extends BackgroundTaskBase {
    final ActionPanel panel;

    NonProUploadAction(ActionPanel panel) {
        super(panel.captureId);
        this.panel = panel;
    }

    public void run() {
        EditorManager.refreshDisplay();
        doneState = EditorTask.DoneState.success;
    }
}
