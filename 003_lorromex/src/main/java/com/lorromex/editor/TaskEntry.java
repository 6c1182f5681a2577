/*
 * Pairs a background task with its queue status, which starts as waiting.
 */
package com.lorromex.editor;

class TaskEntry {
    BackgroundTask task;
    Editor.TaskStatus.Status status;

    TaskEntry(BackgroundTask task) {
        this.task = task;
        status = Editor.TaskStatus.Status.waiting;
    }
}
