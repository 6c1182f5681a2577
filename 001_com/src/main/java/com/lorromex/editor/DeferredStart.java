/*
 * Carries a config and a task. Running it only posts an EdtStartTask to the AWT event queue, so
 * the work happens on the event thread whichever thread calls run.
 */
package com.lorromex.editor;

import com.lorromex.capture.ConfigService;

import java.awt.EventQueue;

final class DeferredStart implements Runnable {
    final ConfigService config;
    final Runnable task;
    
    DeferredStart (ConfigService config, Runnable task)
    {
        this.config = config;
        this.task = task;
    }
    
    public void run ()
    {
        EventQueue.invokeLater(new EdtStartTask(this));
    }
}
