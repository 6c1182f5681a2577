/*
 * Starts a watchdog thread at construction; stop() sets stopped before interrupting, so the
 * watchdog exits without running the task.
 */
package com.lorromex.common;

public class StoppableThread {
    boolean stopped = false;
    private Thread thread;

    public StoppableThread(Runnable runnable) {
        thread = new Thread(new WatchdogRunnable(this, runnable));
        thread.start();
    }
    public void stop() {
        stopped = true;
        thread.interrupt();
    }
}
