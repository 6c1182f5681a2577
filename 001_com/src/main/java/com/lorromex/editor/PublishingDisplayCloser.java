/*
 * Ends a publishing panel session: logs, clears the stop flag, and stops and nulls the shared
 * refresh timer if one is set, so isTimerRunning then reports false.
 */
package com.lorromex.editor;

import com.lorromex.common.Logger3;

final class PublishingDisplayCloser implements Runnable
{
    @Override
    public void run()
    {
        Logger3.info("---- Closing Publishing Display");
        PublishingDisplay.stopRequested = false;
        if (PublishingDisplay.refreshTimer != null)
        {
            PublishingDisplay.refreshTimer.stop();
            PublishingDisplay.refreshTimer = null;
        }
    }
}
