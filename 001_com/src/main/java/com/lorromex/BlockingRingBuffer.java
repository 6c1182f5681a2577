/*
 * Fixed-capacity circular queue: put blocks while no slot is free, and take blocks while it is
 * empty. Producers wait on lock and track freeSlots, while consumers wait on the buffer's own
 * monitor and track count. put enqueues under lock and then raises count; take dequeues under the
 * monitor and then raises freeSlots. Each side therefore hands the other one unit only after
 * leaving its own monitor.
 */
package com.lorromex;

public class BlockingRingBuffer {

    private static int defaultCapacity = 10;

    protected final Object[] items;
    protected int readIndex = 0;
    protected int writeIndex = 0;
    protected int count = 0;
    /**
     * Slots that put may still fill; starts at capacity, is lowered by enqueue and is raised by
     * signalSlotFreed.
     */
    protected int freeSlots;

    /**
     * Lock guarding the free slots; waiting puts block on it.
     * Takes synchronize on the buffer itself.
     */
    protected final Object lock = new Object();

    public BlockingRingBuffer(int capacity)
    {
        if (capacity <= 0) {
            throw new IllegalArgumentException();
        }
        items = new Object[capacity];
        freeSlots = capacity;
    }

    public BlockingRingBuffer()
    {
        this(defaultCapacity);
    }

    synchronized public int size()
    {
        return count;
    }

    protected void signalSlotFreed()
    {
        synchronized (lock)
        {
            ++freeSlots;
            lock.notify();
        }
    }

    protected synchronized void signalItemAdded()
    {
        ++count;
        notify();
    }

    protected final void enqueue(Object x)
    {
        --freeSlots;
        items[writeIndex] = x;
        // E.g. with capacity 10, writing at index 9 wraps writeIndex back to 0.
        if (++writeIndex >= items.length) {
            writeIndex = 0;
        }
    }

    protected final Object dequeue()
    {
        --count;
        Object x = items[readIndex];
        // Clearing the slot drops the buffer's reference to the taken item.
        items[readIndex] = null;
        if (++readIndex >= items.length) {
            readIndex = 0;
        }
        return x;
    }

    public Object put(Object x) throws InterruptedException
    {
        if (Thread.interrupted()) {
            throw new InterruptedException();
        }
        synchronized (lock)
        {
            while (freeSlots <= 0)
            {
                try {
                    lock.wait();
                }
                catch (InterruptedException ex) {
                    // Passes the notification on before rethrowing, so a wake-up this interrupted
                    // waiter used up can still reach another waiting put.
                    lock.notify();
                    throw ex;
                }
            }
            enqueue(x);
        }

        signalItemAdded();
        return x;

    }

    public Object take() throws InterruptedException
    {
        Object x = null;
        if (Thread.interrupted()) {
            throw new InterruptedException();
        }
        synchronized (this)
        {
            while (count <= 0)
            {
                try {
                    wait();
                }
                catch (InterruptedException ex) {
                    notify();
                    throw ex;
                }
            }
            x = dequeue();
        }
        signalSlotFreed();
        return x;
    }
}
