/*
 * Sets a task's final status once its body reports done, then refreshes the task view, header,
 * status area and footer. When every task is finished and the tasks display is shown, the header
 * switches to tasksdone. A cancelled task hides the status area. Otherwise the status HTML is
 * rebuilt and told whether background tasks are still pending.
 */
package com.lorromex.editor;

import com.lorromex.editor.Editor.TaskStatus.Status;

class TaskCompletionTask implements Runnable
{
    public void run()
    {
        // Only an in-progress task takes a final status: success maps to completed, failed to
        // failed and interrupted to cancelled. Any other state leaves it in progress.
        if(owner.task.status == Status.inprogress)
        {
            switch(owner.body.getDoneState())
            {
            case success:
                owner.task.status = Status.completed;
                break;
            case failed:
                owner.task.status = Status.failed;
                break;
            case interrupted:
                owner.task.status = Status.cancelled;
                break;
            }
        }
        if(EditorManager.allTasksFinished() && EditorManager.isTasksDisplay())
            EditorManager.setHeader("tasksdone", new String[0]);
        EditorManager.refreshTaskView(true);
        if(owner.task.status != Status.cancelled)
            EditorManager.editorPanel.setStatusHtml(EditorManager.taskStatusHtml(owner.task, EditorManager.backgroundTasks.getPendingCount() > 0));
        else
            EditorManager.editorPanel.setStatusVisible(false);
        // Revalidating after the status area changes lets the layout pick up its new size.
        EditorManager.editorPanel.getComponent().revalidate();
        EditorManager.updateFooter();
    }
    
    TaskCompletionTask(TaskRunner runner)
    {
        super();
        owner = runner;
    }
    
    final TaskRunner owner;
}
