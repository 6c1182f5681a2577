package com.lorromex.editor.gui;

import com.lorromex.editor.BackgroundTaskBase;
import com.lorromex.editor.EditorTask;

import java.awt.EventQueue;

/**
 * Queued after the upload of a session without the pro plan: once the upload task before it in the
 * queue is done, the editor display is refreshed so the task list and history show the upload.
 */
class PostUploadTask extends BackgroundTaskBase {
    final ActionPanelController panel;

    PostUploadTask(ActionPanelController panel) {
        super(panel.videoId);
        this.panel = panel;
    }

    public void run() {
        EventQueue.invokeLater(new ExternalRunnable(panel));
        doneState = EditorTask.DoneState.success;
    }
}
