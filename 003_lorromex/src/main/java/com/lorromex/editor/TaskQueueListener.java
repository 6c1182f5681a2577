/*
 * When the view becomes visible, each waiting task is marked removed and paused, then the task
 * view and footer are refreshed. A hide event does nothing.
 */
package com.lorromex.editor;

import com.lorromex.editor.Editor.TaskStatus.Status;

import java.util.Iterator;

class TaskQueueListener implements VisibilityListener
{
    public void onVisibilityChanged(boolean show)
    {
        if(show)
        {
            for(Iterator iterator = EditorManager.tasks.iterator(); iterator.hasNext();)
            {
                TaskEntry task = (TaskEntry)iterator.next();
                // Only waiting tasks are touched; tasks in any other status keep their status and
                // are not paused.
                if(task.status == Status.waiting)
                {
                    task.status = Status.removed;
                    task.task.pause();
                }
            }
        
            EditorManager.refreshTaskView(true);
            EditorManager.updateFooter();
            return;
        }
        else
        {
            return;
        }
    }

    TaskQueueListener(GlobalLinkListener listener)
    {
        super();
        owner = listener;
    }

    final GlobalLinkListener owner;
}
