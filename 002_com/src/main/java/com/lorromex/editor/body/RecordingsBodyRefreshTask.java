package com.lorromex.editor.body;

class RecordingsBodyRefreshTask implements Runnable {
    RecordingsBodyRefreshTask(EditorCommandTask i) { this.task = i; }

    public void run() {
        this.task.handler.editBody.loadKeyboardShortcuts();
    }

    final EditorCommandTask task;
}
