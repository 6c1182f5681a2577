/*
 * Runs on its own thread: waits three seconds, then queues a reload on the event thread. An
 * interrupt only cuts the wait short.
 */
package com.lorromex.editor;

import java.awt.EventQueue;

class DelayedInvokeTask implements Runnable
{
    public void run()
    {
        try
        {
            Thread.sleep(3000L);
        }
        catch(InterruptedException ignored) { }
        EventQueue.invokeLater(new ReloadRunnable(this));
    }
    
    DelayedInvokeTask(InstallCompletionTask task)
    {
        super();
        owner = task;
    }
    
    final InstallCompletionTask owner;
}
