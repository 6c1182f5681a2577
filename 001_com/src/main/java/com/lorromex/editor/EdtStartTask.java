/*
 * Runs on the event thread for DeferredStart: it makes the config's cursor visible, then runs the
 * deferred task.
 */
package com.lorromex.editor;

class EdtStartTask implements Runnable {
    final DeferredStart starter;
    
    EdtStartTask (DeferredStart starter)
    {
        this.starter = starter;
    }
    
    public void run ()
    {
        starter.config.setCursorVisible(true);
        starter.task.run();
    }
}
