package com.lorromex.editor.body;

import com.lorromex.editor.EditorManager;

/**
 * The upload was queued: the editor shows its task list.
 */
class UploadTasksOpener implements Runnable {
    final UploadStarter owner;

    UploadTasksOpener(UploadStarter owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        EditorManager.refresh();
    }
}
