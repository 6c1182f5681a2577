/*
 * scheduleDrain submits this once for each queued piece of work; each run takes one task from
 * CloudScheduler.nextRunnable and runs it.
 */
package com.lorromex.cloud.scheduler;

import com.lorromex.common.Logger3;

class DrainTask implements Runnable {
    final CloudScheduler scheduler;

    DrainTask(CloudScheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public void run() {
        Runnable nextTask = scheduler.nextRunnable();
        if (nextTask != null) {
            nextTask.run();
        } else {
            // Reached when nothing is pending and no CloudQueue had a task to give.
            Logger3.warn("CLOUD SCHEDULER Nothing left to run but still have queued runnables!");
        }
    }
}
