/*
 * Body of the StoppableThread thread: it sleeps a long time and runs the task only if interrupted
 * while the owner's stopped flag is false. A completed sleep or a stop() ends it without running
 * anything.
 */
package com.lorromex.common;

class WatchdogRunnable implements Runnable {

    final Runnable task;
    final StoppableThread owner;

    WatchdogRunnable(StoppableThread owner, Runnable task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public void run() {
        try {
            // Sleep about a year.
            Thread.sleep(30758400000L);
        } catch (InterruptedException e) {
            Logger3.info("Watch thread is interrupted and ignore is: " + owner.stopped);
            if (!owner.stopped) {
                // Interrupted without stop(): run the task.
                task.run();
            }
        }
    }
}
