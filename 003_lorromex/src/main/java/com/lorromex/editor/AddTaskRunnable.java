/*
 * Puts a task at the front of EditorManager's task list and updates the footer.
 */
package com.lorromex.editor;

class AddTaskRunnable implements Runnable {
    final TaskEntry task;
    AddTaskRunnable(TaskEntry task) {
        this.task=task;
    }

    public void run() {
        EditorManager.tasks.add(0, task);
        EditorManager.updateFooter();
    }
}
