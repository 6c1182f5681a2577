/*
 * A cancelled CloudQueue returns this in place of real work; running it does nothing.
 */
package com.lorromex.cloud.scheduler;

class NoOpRunnable implements Runnable {
    final CloudQueue queue;

    NoOpRunnable(CloudQueue queue) {
        this.queue = queue;
    }

    @Override
    public void run() {
    }
}
