/*
 * Background task around a deleted item: run moves the path out of the temp store, pause restores
 * it and broadcasts doUnDelete, and cancel moves it to the trash and leaves the task no longer
 * cancellable.
 */
package com.lorromex.editor;

import com.lorromex.common.TmpDir;

class UndeleteTask extends BackgroundTaskBase {
    boolean cancelled = false;
    final String label;
    final String name;
    final String path;
    final String doneMessage;

    UndeleteTask(String taskName, String name2, String message, String path2, String doneMessage2) {
        super(taskName);
        name = name2;
        label = message;
        path = path2;
        doneMessage = doneMessage2;
        status = name2;
        summary = message;
        // Set at construction and never changed by run, so the task reports success from the
        // start.
        doneState = EditorTask.DoneState.success;
    }

    @Override
    public boolean isCancellable() {
        return !cancelled;
    }

    @Override
    public void pause() {
        TmpDir.prepare(path);
        TmpDir.restore(path);
        EditorNotifier.broadcast("doUnDelete", path);
    }

    @Override
    public void cancel() {
        TmpDir.moveToTrash(path);
        cancelled = true;
    }

    /**
     * Events are ignored by this task.
     */
    public void notifyEvent(String str, String... strArr) {
    }

    public void run() {
        TmpDir.prepare(path);
        TmpDir.moveOut(path);
        summary = doneMessage;
    }
}
