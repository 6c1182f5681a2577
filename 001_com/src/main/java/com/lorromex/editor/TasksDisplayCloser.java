/*
 * Closing step for the tasks list: logs and stops the timer that showTasksDisplay created for that
 * panel.
 */
package com.lorromex.editor;

import com.lorromex.common.Logger3;

import javax.swing.Timer;

final class TasksDisplayCloser implements Runnable
{
    final Timer refreshTimer;

    TasksDisplayCloser(Timer refreshTimer)
    {
        this.refreshTimer = refreshTimer;
    }

    @Override
    public void run()
    {
        Logger3.info("---- Closing Tasks Display");
        refreshTimer.stop();
    }
}
