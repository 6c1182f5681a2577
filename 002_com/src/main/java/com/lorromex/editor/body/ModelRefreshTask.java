package com.lorromex.editor.body;

class ModelRefreshTask implements Runnable {
    ModelRefreshTask(EditorCommandTask i) { this.task = i; }

    public void run() {
        this.task.owner.editBody.initKeyboardShortcuts();
    }

    final EditorCommandTask task;
}
