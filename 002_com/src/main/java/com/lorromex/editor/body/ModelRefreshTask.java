package com.lorromex.editor.body;

class ModelRefreshTask implements Runnable {
    ModelRefreshTask(EditorCommandTask i) { this.task = i; }

    public void run() {
        this.task.handler.editBody.loadKeyboardShortcuts();
    }

    final EditorCommandTask task;
}
