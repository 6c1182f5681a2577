/*
 * Inserts a task status at the front of the editor's status list, so the newest comes first, then
 * updates the task count.
 */
package com.lorromex.editor;

final class TaskStatusAddTask implements Runnable {
   final Editor.TaskStatus status;

   TaskStatusAddTask(final Editor.TaskStatus status) {
      this.status = status;
   }

   @Override
   public void run() {
      Editor.taskStatuses.add(0, this.status);
      Editor.updateTaskCount();
   }
}
