package com.lorromex.editor.body;

class RecordRefreshTask implements Runnable {
    RecordRefreshTask(EditorCommandTask i) { this.task = i; }

    public void run() {
        // Reloads the script entries each time it is run.
        this.task.handler.editBody.loadScriptEntries();
    }

    final EditorCommandTask task;
}
