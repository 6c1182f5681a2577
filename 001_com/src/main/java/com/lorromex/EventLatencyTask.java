/*
 * Measures how late it ran compared with its scheduling time, asks the owning FrameCapturer to
 * capture at the base time shifted by that delay, and folds the delay into the owner's running
 * maximum and sum, logging and resetting both after every 50 runs.
 */
package com.lorromex;

import com.lorromex.common.Logger3;

class EventLatencyTask implements Runnable
{
    final long startTime;
    final long baseTime;
    final FrameCapturer owner;

    EventLatencyTask(FrameCapturer owner, long startTime, long baseTime)
    {
        this.owner = owner;
        this.startTime = startTime;
        this.baseTime = baseTime;
    }

    @Override
    public void run()
    {
        // Once the owner is interrupted the run neither captures nor counts toward the statistics.
        if (owner.interrupted)
            return;

        // delay between scheduling and running on the event thread
        long skipped = System.currentTimeMillis() - this.startTime;
        owner.captureAt(baseTime + skipped);
        owner.lastCaptureTime = Math.max(owner.lastCaptureTime, skipped);
        owner.lastSkipTime += skipped;
        owner.pendingCount++;

        // With 50 samples summed to 1000 ms, the log reports avg 20 before the counters are
        // zeroed.
        if (owner.pendingCount == 50)
        {
            Logger3.logInfo("Max latency on event thread: " + owner.lastCaptureTime
                    + " avg: " + owner.lastSkipTime / owner.pendingCount);
            owner.lastCaptureTime = owner.lastSkipTime = owner.pendingCount = 0;
        }
    }
}
