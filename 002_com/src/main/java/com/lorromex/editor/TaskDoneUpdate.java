package com.lorromex.editor;

import com.lorromex.editor.Editor.TaskStatus.Status;

/**
 * Gives a task that has run its final status from its outcome, then refreshes the task list and
 * footer, on the event thread.
 */
class TaskDoneUpdate implements Runnable {
    final EditorTaskRunnable owner;

    TaskDoneUpdate(EditorTaskRunnable owner) {
        this.owner = owner;
    }

    public void run() {
        // Only a running task takes a final status; a task removed meanwhile stays removed.
        if (owner.owner.status == Status.inprogress) {
            switch (owner.task.getDoneState()) {
            case success:
                owner.owner.status = Status.completed;
                break;
            case failed:
            case failedNoRetry:
                owner.owner.status = Status.failed;
                break;
            case interrupted:
                owner.owner.status = Status.cancelled;
                break;
            default:
                break;
            }
        }
        EditorController.refreshTaskPanel(true);
        EditorController.updateFooter();
    }
}
