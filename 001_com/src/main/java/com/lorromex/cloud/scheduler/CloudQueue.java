/*
 * A per-cloud-id work queue that serves plain runnables first in FIFO order, then timed tasks
 * sorted by ScheduledTask from a cursor that wraps to the start. Each task handed out passes
 * through wrapRunnable, which counts it as active until ActiveTaskRunner lowers the count. Cancel
 * marks the queue so that later tasks become no-ops, and it defers the callback until the active
 * count reaches zero. All state is guarded by the queue's own lock.
 */
package com.lorromex.cloud.scheduler;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.NavigableSet;
import java.util.Queue;
import java.util.Set;
import java.util.TreeSet;

public class CloudQueue {
    private String cloudId;
    private Queue pendingRunnables = new LinkedList();
    private NavigableSet timedTasks = new TreeSet();
    private Iterator timedIterator;
    private boolean cancelled;
    /**
     * ActiveTaskRunner sets and reads this under the queue lock; it holds the callbacks to run
     * when activeCount drops to zero.
     */
    Runnable cancelAction;
    int activeCount = 0;

    public CloudQueue(String cloudId) {
        this.cloudId = cloudId;
    }

    public String getCloudId() {
        return cloudId;
    }

    public synchronized boolean isIdle() {
        return pendingRunnables.isEmpty() && timedTasks.isEmpty() && activeCount == 0;
    }

    public synchronized boolean isCancelled() {
        return cancelled;
    }

    public synchronized void cancel(Runnable callback) {
        cancelled = true;
        // With nothing running, the callback runs at once, while this lock is still held.
        if (activeCount == 0) {
            callback.run();
            return;
        }
        final Runnable previous = this.cancelAction;
        final Runnable next = new SafeRunner(this, callback);
        // A second cancel while tasks run chains the callbacks so they run in call order; each is
        // wrapped in SafeRunner, so an exception in one does not stop the next.
        this.cancelAction = previous == null ? next : new Runnable() {
            public void run() {
                previous.run();
                next.run();
            }
        };
    }

    public synchronized void enqueue(Runnable runnable) {
        pendingRunnables.add(runnable);
    }

    public synchronized void scheduleAt(long offset, Runnable runnable) {
        timedTasks.add(new ScheduledTask(offset, runnable));
        // Adding to the TreeSet invalidates the old iterator, so the cursor restarts at the
        // earliest task.
        timedIterator = timedTasks.iterator();
    }

    // Utility to move to a time in the timed queue. It can go backwards, but won't seek past the end.
    public synchronized void seekTo(long offset) {
        // The key from atTime sorts before every real task with that time, so with tasks at 100
        // and 200, seekTo(150) puts the cursor at 200.
        Set set = timedTasks.tailSet(ScheduledTask.atTime(offset));
        if (set.isEmpty()) return;
        timedIterator = set.iterator();
    }

    // Returns the next task wrapped to track active work, or null when nothing is queued.
    public synchronized Runnable nextRunnable() {
        if (!pendingRunnables.isEmpty()) {
            return wrapRunnable((Runnable)pendingRunnables.remove());
        }

        if (timedTasks.isEmpty()) return null;

        // Round-robin timed tasks
        if (timedIterator == null) timedIterator = timedTasks.iterator();
        if (!timedIterator.hasNext()) timedIterator = timedTasks.iterator();
        Runnable action = ((ScheduledTask)timedIterator.next()).getAction();
        // The served timed task leaves the set, so each one runs once.
        timedIterator.remove();
        return wrapRunnable(action);
    }

    // This method must be synchronized to the queue object
    private Runnable wrapRunnable(Runnable action) {
        if (cancelled) {
            // The task has already been removed but is not counted as active, so a cancelled queue
            // still empties without running work.
            return new NoOpRunnable(this);
        }
        activeCount++;
        return new ActiveTaskRunner(this, action);
    }
}
