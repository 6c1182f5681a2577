/*
 * Forwards each progress value to the event thread through a ProgressRunnable. A negative value
 * also marks the task aborted, on the calling thread and before the hand-off.
 */
package com.lorromex.edit.tools;

import com.lorromex.common.ProgressListener;

import java.awt.EventQueue;

class InsertMoreProgressListener implements ProgressListener
{
    final InsertMoreTask task;

    InsertMoreProgressListener(InsertMoreTask task)
    {
        this.task = task;
    }

    @Override
    public void onProgress(int progress)
    {
        if (progress<0)
            task.aborted = true;

        EventQueue.invokeLater(new ProgressRunnable(this, progress));
    }
}
