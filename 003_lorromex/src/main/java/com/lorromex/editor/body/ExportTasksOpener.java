package com.lorromex.editor.body;

import com.lorromex.editor.EditorManager;

/**
 * The export was queued: the editor shows its task list.
 */
class ExportTasksOpener implements Runnable {
    final ExportStarter owner;

    ExportTasksOpener(ExportStarter owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        EditorManager.refresh();
    }
}
