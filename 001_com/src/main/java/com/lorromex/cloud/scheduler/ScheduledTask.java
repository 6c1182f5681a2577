/*
 * Orders timed work by time and then by a sequence number from a shared counter, so tasks with
 * equal times keep insertion order and never compare equal in the TreeSet.
 */
package com.lorromex.cloud.scheduler;

import java.util.concurrent.atomic.AtomicLong;

public class ScheduledTask implements Comparable {
    /**
     * incrementAndGet starts real tasks at 2, so every real task's sequence is above 0.
     */
    private static AtomicLong sequence = new AtomicLong(1);

    private Long sequenceNumber;
    private long time;
    private Runnable action;

    public static ScheduledTask atTime(long time) {
        // Search key for seekTo: sequence 0 sorts before any real task with the same time, so
        // atTime(150) precedes a task at 150.
        return new ScheduledTask(time, null, 0);
    }

    public ScheduledTask(long time, Runnable action) {
        this(time, action, sequence.incrementAndGet());
    }

    private ScheduledTask(long time, Runnable action, long sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
        this.time = time;
        this.action = action;
    }

    public Runnable getAction() {
        return action;
    }

    public int compareOrder(ScheduledTask task) {
        int compare = Long.valueOf(time).compareTo(task.time);
        if (compare != 0) return compare;

        return sequenceNumber.compareTo(task.sequenceNumber);
    }

    @Override
    public int compareTo(Object obj) {
        return compareOrder((ScheduledTask) obj);
    }


}
