/*
 * Called by the registry when it is ready; it hands the rest of the load to the event queue
 * through OAuthLoadedTask.
 */
package com.lorromex.editor;

import java.awt.EventQueue;

class OAuthLoadCallbackTask implements Runnable
{
    final OAuthLoadTask loadTask;

    OAuthLoadCallbackTask(OAuthLoadTask loadTask)
    {
        this.loadTask = loadTask;
    }

    @Override
    public void run()
    {
        EventQueue.invokeLater(new OAuthLoadedTask(this));
    }
}
