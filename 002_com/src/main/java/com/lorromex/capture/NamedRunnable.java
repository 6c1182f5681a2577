/*
 * Runs a task while TimestampedCache holds the thread name and tag as its current entry, and
 * resets the entry to null, null afterwards even if the task throws. It also stores the task as
 * currentTask, which is not reset.
 */
package com.lorromex.capture;

class NamedRunnable implements Runnable {
    final TimestampedCache owner;
    final String threadName;
    final String tag;
    final Runnable task;

    NamedRunnable(TimestampedCache owner, String threadName, String tag, Runnable task) {
        this.owner = owner;
        this.threadName = threadName;
        this.tag = tag;
        this.task = task;
    }

    public void run() {
        this.owner.setCacheEntry(this.threadName, this.tag);
        try {
            this.owner.currentTask = this.task;
            this.task.run();
        } finally {
            this.owner.setCacheEntry(null, null);
        }
    }
}
