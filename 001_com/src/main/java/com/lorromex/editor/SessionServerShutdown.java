/*
 * When run, stops a Swing timer and then a local server, logging any exception instead of throwing
 * it.
 */
package com.lorromex.editor;

import com.lorromex.common.LocalServer;
import com.lorromex.common.Logger3;

import javax.swing.Timer;

final class SessionServerShutdown implements Runnable
{
    final Timer timer;
    final LocalServer localServer;

    SessionServerShutdown(Timer timer, LocalServer localServer)
    {
        this.timer = timer;
        this.localServer = localServer;
    }

    @Override
    public void run()
    {
        // If stopping the timer throws, the server is not stopped.
        try
        {
            timer.stop();
            localServer.stop();
        }
        catch (Exception e)
        {
            Logger3.logError("Failed while shutting down SOMSession listener.", e);
        }
    }
}
