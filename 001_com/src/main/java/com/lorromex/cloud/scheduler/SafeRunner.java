/*
 * Runs a cancel callback for CloudQueue and logs any Exception it throws instead of passing it on,
 * so callbacks chained after it still run.
 */
package com.lorromex.cloud.scheduler;

import com.lorromex.common.Logger3;

class SafeRunner implements Runnable {
    final Runnable task;
    final CloudQueue queue;

    SafeRunner(CloudQueue queue, Runnable task) {
        this.queue = queue;
        this.task = task;
    }

    @Override
    public void run() {
        try {
            task.run();
        } catch (Exception ex) {
            Logger3.error("Failed to run runnable after cancelled.", ex);
        }
    }
}
