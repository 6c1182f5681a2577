/*
 * Runs as the JVM shutdown hook. It posts "canceled" when a status URL is in use, the last status
 * was "started" and no upload was marked. It then reports onExit and releases the instance lock.
 */
package com.lorromex.editor;

import com.lorromex.common.EventReporter;
import com.lorromex.common.InstanceLock;

final class ShutdownTask implements Runnable
{
    final EventReporter logger;
    final InstanceLock instanceLock;

    ShutdownTask(EventReporter logger, InstanceLock instanceLock)
    {
        this.logger = logger;
        this.instanceLock = instanceLock;
    }

    @Override
    public void run()
    {
        // After exitWithStatus the last status is "error" or "already", so no cancel is posted on
        // those exits.
        if (EditorMain.updateStatusUrl != null && EditorMain.status.equalsIgnoreCase("started") && !EditorMain.uploaded)
        {
            EditorMain.updateStatus("canceled");
        }
        
        logger.report("onExit");
        instanceLock.unlock();
    }
}
