package com.lorromex.editor;

import com.lorromex.editor.Editor.TaskStatus.Status;

class TaskCompletionTask implements Runnable
{
    public void run()
    {
        // Only an in-progress task takes a final status. Done-state index 1 maps to completed, 2
        // to failed and 3 to cancelled. Any other index leaves it in progress.
        if(owner.task.status == Status.inprogress)
        {
            switch(DoneStateOrdinals.ordinalIndex[owner.body.getDoneState().ordinal()])
            {
            case 1:
                owner.task.status = Status.completed;
                break;
            case 2:
                owner.task.status = Status.failed;
                break;
            case 3:
                owner.task.status = Status.cancelled;
                break;
            }
        }
        if(EditorManager.allTasksFinished() && EditorManager.isTasksDisplay())
            EditorManager.setHeader("tasksdone", new String[0]);
        EditorManager.updateTaskStatus(true);
        // A cancelled task hides the status bar. Otherwise the status HTML also shows whether
        // background work is still pending.
        if(owner.task.status != Status.cancelled)
            EditorManager.editorPanel.setStatusHtml(EditorManager.taskStatusHtml(owner.task, EditorManager.backgroundTasks.getPendingCount() > 0));
        else
            EditorManager.editorPanel.setStatusVisible(false);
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
