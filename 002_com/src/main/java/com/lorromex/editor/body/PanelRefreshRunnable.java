package com.lorromex.editor.body;

import com.lorromex.editor.EditorController;

/**
 * The upload was queued: the editor shows its task list.
 */
class PanelRefreshRunnable implements Runnable {
    final UploadWorker owner;

    PanelRefreshRunnable(UploadWorker owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        EditorController.refreshView();
    }
}
