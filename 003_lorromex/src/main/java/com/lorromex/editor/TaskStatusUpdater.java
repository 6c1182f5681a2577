package com.lorromex.editor;

import com.lorromex.editor.Editor.TaskStatus.Status;

/**
 * Marks a task as running when it starts and shows its status line, on the event thread.
 */
class TaskStatusUpdater implements Runnable {
    final TaskRunner owner;

    TaskStatusUpdater(TaskRunner owner) {
        this.owner = owner;
    }

    public void run() {
        // Set before the refresh so the list already shows the task as running.
        owner.task.status = Status.inprogress;
        EditorManager.refreshTaskView(true);
        EditorManager.editorPanel.setStatusHtml(EditorManager.taskStatusHtml(owner.task, true));
        EditorManager.editorPanel.setStatusVisible(true);
        EditorManager.editorPanel.getComponent().revalidate();
        EditorManager.updateFooter();
    }
}
