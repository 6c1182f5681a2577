package com.lorromex.editor;

/**
 * Pairs a queued task with its status; new entries start as waiting.
 */
class TaskEntry {
    QueuedTask task;
    Editor.TaskStatus.Status status;

    TaskEntry(QueuedTask task) {
        this.task = task;
        status = Editor.TaskStatus.Status.waiting;
    }
}
