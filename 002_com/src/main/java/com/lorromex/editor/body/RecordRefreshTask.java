/*
 * Runnable that reloads the narration list of the edit body owned by the command task.
 */
package com.lorromex.editor.body;

class RecordRefreshTask implements Runnable {
    RecordRefreshTask(EditorCommandTask i) { this.task = i; }

    public void run() {
        this.task.owner.editBody.loadNarrationList();
    }

    final EditorCommandTask task;
}
