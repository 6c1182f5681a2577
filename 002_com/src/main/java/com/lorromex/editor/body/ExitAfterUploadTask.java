package com.lorromex.editor.body;

import com.lorromex.editor.EditorController;

class ExitAfterUploadTask implements Runnable {
    ExitAfterUploadTask(UploadTask uploadTask) { this.task = uploadTask; }

    public void run() {
        // Closes the editor through the forced path when run.
        EditorController.closeEditorForced(true);
    }

    final UploadTask task;
}
