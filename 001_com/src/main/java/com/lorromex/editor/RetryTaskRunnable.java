/*
 * Middle retry step: finishes the failed task, hides the current panel, then queues
 * RetryTaskRefresh so the panel reopens in a later event.
 */
package com.lorromex.editor;

import java.awt.EventQueue;

class RetryTaskRunnable implements Runnable
{
    final RetryTaskAction retryTaskAction;

    RetryTaskRunnable(RetryTaskAction retryTaskAction)
    {
        this.retryTaskAction = retryTaskAction;
    }

    @Override
    public void run()
    {
        Editor.finishFailedTask();
        Alerts.hidePanel();
        EventQueue.invokeLater(new RetryTaskRefresh(this));
    }
}
