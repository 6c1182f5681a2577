/*
 * Wraps a task handed out by a CloudQueue. When the task ends, normally or by exception, it lowers
 * the queue's active count under the queue lock, and the last task to finish takes and runs any
 * pending cancel action.
 */
package com.lorromex.cloud.scheduler;

class ActiveTaskRunner implements Runnable {
    final Runnable task;
    final CloudQueue queue;

    ActiveTaskRunner(CloudQueue queue, Runnable task) {
        this.queue = queue;
        this.task = task;
    }

    @Override
    public void run() {
        try {
            task.run();
        } finally {
            Runnable done = null;
            synchronized(queue) {
                queue.activeCount--;
                if (queue.activeCount == 0 && queue.cancelAction != null) {
                    done = queue.cancelAction;
                    queue.cancelAction = null;
                }
            }
            // The action is cleared under the lock and run outside it, so it fires once.
            if (done != null) done.run();
        }
    }
}
