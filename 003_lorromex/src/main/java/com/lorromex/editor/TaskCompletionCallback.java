package com.lorromex.editor;

import com.lorromex.editor.Editor.TaskStatus.Status;

import java.util.Iterator;

/**
 * On confirmation, commits every completed task that could still be taken back, for example the
 * deletes, then refreshes the task list and footer.
 */
class TaskCompletionCallback implements VisibilityListener {
    final GlobalLinkListener owner;

    TaskCompletionCallback(GlobalLinkListener owner) {
        this.owner = owner;
    }

    public void onVisibilityChanged(boolean confirmed) {
        if (!confirmed) {
            return;
        }
        for (Iterator i = EditorManager.tasks.iterator(); i.hasNext();) {
            TaskEntry entry = (TaskEntry) i.next();
            if (entry.status == Status.completed && entry.task.isCancellable()) {
                entry.task.cancel();
            }
        }
        EditorManager.refreshTaskView(true);
        EditorManager.updateFooter();
    }
}
