/*
 * An executor for sessions from CloudScheduler.openSession; the work it adds is served by
 * nextRunnable before any CloudQueue is consulted.
 */
package com.lorromex.cloud.scheduler;

import com.lorromex.cloud.SimpleRequestExecutor;

class SchedulerHandle extends SimpleRequestExecutor {
    final CloudScheduler scheduler;

    SchedulerHandle(CloudScheduler scheduler) {
        this.scheduler = scheduler;
    }

    // Offer the work to the scheduler's shared pending queue.
    @Override
    public void execute(Runnable runnable) {
        // Locks the scheduler, which guards pending, then requests a drain.
        synchronized (scheduler) {
            scheduler.pending.add(runnable);
            scheduler.scheduleDrain();
        }
    }
}
