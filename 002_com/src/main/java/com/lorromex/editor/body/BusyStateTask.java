package com.lorromex.editor.body;

import com.lorromex.editor.EditorController;

class BusyStateTask implements Runnable {
    BusyStateTask(UploadTask uploadtask) { this.task = uploadtask; }

    public void run() {
        // Closes the editor through the forced path when run.
        EditorController.closeEditorForced(true);
    }

    final UploadTask task;
}
