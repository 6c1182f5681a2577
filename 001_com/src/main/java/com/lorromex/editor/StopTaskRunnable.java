/*
 * Sets the shared stop flag before asking the editor to cancel its current task, so the done and
 * menu buttons ignore presses until StopTaskDone clears it.
 */
package com.lorromex.editor;

import com.lorromex.common.Logger3;

class StopTaskRunnable implements Runnable
{
    final StopTaskAction stopTaskAction;

    StopTaskRunnable(StopTaskAction stopTaskAction)
    {
        this.stopTaskAction = stopTaskAction;
    }

    @Override
    public void run()
    {
        Logger3.info("==== STOP clicked for current task");
        PublishingDisplay.stopRequested = true;
        Editor.cancelCurrentTask(new StopTaskDone(this));
    }
}
