/*
 * Callback passed to Editor.cancelCurrentTask. It clears the stop flag so buttons respond again,
 * and hides the panel only if the task actually reached the cancelled status.
 */
package com.lorromex.editor;

class StopTaskDone implements Runnable
{
    final StopTaskRunnable stopTaskRunnable;

    StopTaskDone(StopTaskRunnable stopTaskRunnable)
    {
        this.stopTaskRunnable = stopTaskRunnable;
    }

    @Override
    public void run()
    {
        PublishingDisplay.stopRequested = false;
        if (stopTaskRunnable.stopTaskAction.taskStatus.status == Editor.TaskStatus.Status.cancelled)
        {
            Alerts.hidePanel();
        }
    }
}
