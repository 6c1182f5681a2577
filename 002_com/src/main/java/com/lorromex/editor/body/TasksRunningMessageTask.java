package com.lorromex.editor.body;

import com.lorromex.editor.EditorController;

/**
 * Tasks still run for the capture: the user is told, and the detail stays open.
 */
class TasksRunningMessageTask implements Runnable {
    final CancelConfirmation owner;

    TasksRunningMessageTask(CancelConfirmation owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        EditorController.showMessageDialog(owner.body.settings.getTextOr(owner.body.bodyId, "cancel.tasksrunning.html", "This recording is still being saved or uploaded."));
    }
}
