package com.lorromex.cloud.scheduler;

import com.lorromex.cloud.CloudStorage;
import com.lorromex.common.Logger3;
import com.lorromex.common.PausableThreadPool;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/*
 * Coordinates the work sent to the cloud backend on a pausable pool of three threads.
 * Work without a cloud id goes to a shared pending queue that is drained first; work for
 * a cloud id goes to that id's CloudQueue, which holds plain and timed tasks and can be cancelled.
 */
public class CloudScheduler {
    /**
     * Package-visible so SchedulerHandle can add to it; guarded by the scheduler's lock.
     */
    Queue pending = new LinkedList();
    private List active = new ArrayList();     // Provide control of all queues that have work to do
    private PausableThreadPool executor = PausableThreadPool.newFixedPool(3);
    private CloudChannelFactory channelFactory;
    /**
     * One shared drain task; each scheduleDrain submits it again, one run per unit of work added.
     */
    private Runnable drainTask = new DrainTask(this);

    public CloudScheduler(CloudChannelFactory factory) {
        channelFactory = factory;
    }

    public synchronized void setPaused(boolean paused) {
        if (paused) {
            executor.pause();
        } else {
            executor.resume();
        }
    }

    public synchronized void shutdown() {
        Logger3.info("CLOUD SCHEDULER Told to shutdown!");
        executor.shutdownNow();
    }

    public synchronized boolean isShutdown() {
        return executor.isShutdown();
    }

    public synchronized CloudStorage openSession() {
        return channelFactory.open(new SchedulerHandle(this));
    }

    public synchronized void prioritize(String id) {
        prioritizeAt(id, -1);
    }

    /**
     * An offset of -1 means no seek. Only the first queue with this id is touched. Moving it to
     * the front makes nextRunnable ask it first, and a queue already at index 0 is left in place.
     * Returning right after the remove keeps the loop from iterating the changed list.
     */
    public synchronized void prioritizeAt(String id, long offset) {
        int count = 0;
        for (CloudQueue queue : (List<CloudQueue>)active) {
            if (queue.getCloudId().equals(id)) {
                if (offset != -1) queue.seekTo(offset);
                if (count != 0) {
                    active.remove(queue);
                    active.add(0, queue);
                    return;
                }
            }
            count++;
        }
    }

    public synchronized void schedule(String id, Runnable runnable) {
        findOrAddQueue(id).enqueue(runnable);
        scheduleDrain();
    }

    /**
     * Requests through the returned channel go to this id's queue.
     */
    public synchronized CloudStorage acquireChannel(String id) {
        CloudQueue queue = findOrAddQueue(id);
        return channelFactory.open(new CloudQueueHandle(this, queue));
    }

    /**
     * Without a queue for the id, the callback runs at once on the caller's thread.
     */
    public synchronized void cancel(String id, Runnable callback) {
        Logger3.info("CLOUD SCHEDULER Canceling cloudId: " + id);
        // A queue not yet cancelled is preferred; a cancelled one still running defers the callback.
        CloudQueue match = null;
        for (CloudQueue queue : (List<CloudQueue>)active) {
            if (queue.getCloudId().equals(id) && (match == null || match.isCancelled())) {
                match = queue;
            }
        }
        if (match != null) {
            Logger3.info("CLOUD SCHEDULER Found active scheduler so calling cancel on it.");
            match.cancel(callback);
            return;
        }
        Logger3.info("CLOUD SCHEDULER No active scheduler so calling back caller now.");
        callback.run();
    }

    // Since this is used only as a callback, we must synchronize to the scheduler
    final synchronized Runnable nextRunnable() {
        // Fast path if there is something pending
        if (!pending.isEmpty()) return (Runnable)pending.remove();

        if (active.isEmpty()) {             // Scheduler is idle
            Logger3.warn("CLOUD SCHEDULER No next task to run!");
            return null;
        }

        // Queues are asked in list order, so earlier queues get priority. A queue with nothing to
        // hand out and nothing running is dropped.
        Iterator iterator = active.iterator();
        while(iterator.hasNext()) {
            CloudQueue queue = (CloudQueue)iterator.next();
            Runnable runnable = queue.nextRunnable();
            if (runnable != null) return runnable;

            // Drop queues that have no work left
            if (queue.isIdle()) {
                Logger3.info("CLOUD SCHEDULER Removing cloudId: " + queue.getCloudId());
                iterator.remove();
            }
        }
        // Reached when queues still have tasks running but nothing new to hand out.
        return null;
    }

    private CloudQueue findOrAddQueue(String cloudId) {
        for (CloudQueue group : (List<CloudQueue>)active) {
            // A cancelled queue is skipped, so new work for that id starts a fresh queue.
            if (group.getCloudId().equals(cloudId) && !group.isCancelled()) {
                return group;
            }
        }
        Logger3.info("CLOUD SCHEDULER Adding cloudId: " + cloudId);
        CloudQueue queue = new CloudQueue(cloudId);
        active.add(queue);
        return queue;
    }

    /**
     * Each call submits one drain run, matching the one piece of work just added.
     */
    final void scheduleDrain() {
        executor.execute(drainTask);
    }
}
