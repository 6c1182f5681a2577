/*
 * Runs one queued task body. A removed task is skipped; otherwise a status update is queued, an
 * EventForwarder is registered with EditorNotifier while the body runs, a failed result suspends
 * the background queue, and a completion step is queued on the event thread.
 */
package com.lorromex.editor;

import java.awt.EventQueue;

import com.lorromex.common.Logger;

class TaskRunner implements Runnable {
    final TaskEntry task;
    final BackgroundTask body;
    TaskRunner(TaskEntry task, BackgroundTask body) {
        this.task=task;
        this.body = body;
    }

    public void run() {
        // Clears any cancel flag left by an earlier task, even when this one is skipped.
        EditorManager.pending = false;
        if (task.status == Editor.TaskStatus.Status.removed)
            return;
        EventForwarder forwarder = new EventForwarder(this);
        EventQueue.invokeLater(new TaskStatusUpdater(this));
        EditorNotifier.addListener(forwarder);
        try {
            body.run();
        } catch (Exception e) {
            Logger.error("Failed to run editor task.",e);
        }
        // Reached even after an exception, because the catch covers only the body.
        EditorNotifier.removeListener(forwarder);
        if (body.getState()== EditorTask.DoneState.failed) {
            EditorManager.backgroundTasks.suspend();
        }
        EventQueue.invokeLater(new TaskCompletionTask(this));
    }
}
