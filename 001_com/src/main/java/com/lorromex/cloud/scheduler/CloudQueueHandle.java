/*
 * An executor for a CloudStorage opened by CloudScheduler.acquireChannel that routes work into one
 * CloudQueue and then asks the scheduler to start a drain. Both methods first lock the scheduler,
 * the same lock that CloudScheduler.nextRunnable holds, so the enqueue and the drain request stay
 * together.
 */
package com.lorromex.cloud.scheduler;

import com.lorromex.cloud.CloudRequest;
import com.lorromex.cloud.QueueVideoFileParts;
import com.lorromex.cloud.SimpleRequestExecutor;

class CloudQueueHandle extends SimpleRequestExecutor {
    final CloudQueue cloudQueue;
    final CloudScheduler scheduler;

    CloudQueueHandle(CloudScheduler scheduler, CloudQueue cloudQueue) {
        this.scheduler = scheduler;
        this.cloudQueue = cloudQueue;
    }

    @Override
    public void execute(Runnable runnable) {
        synchronized (scheduler) {
            cloudQueue.enqueue(runnable);
            scheduler.scheduleDrain();
        }
    }

    @Override
    public void executeFor(CloudRequest request, Runnable responseController) {
        synchronized (scheduler) {
            // The request's real start time in ms becomes the key in the timed queue, so
            // prioritizeAt with an offset can move processing there.
            long offset = QueueVideoFileParts.getRealStartMS(request);
            cloudQueue.scheduleAt(offset, responseController);
            scheduler.scheduleDrain();
        }
    }
}
