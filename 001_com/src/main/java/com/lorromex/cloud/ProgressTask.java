/*
 * Wraps one request of a batch built by CloudTasks.runWithProgress and reports the batch percent
 * to the listener each time a request succeeds.
 */
package com.lorromex.cloud;

import com.lorromex.common.ProgressListener;

import java.util.concurrent.atomic.AtomicInteger;

final class ProgressTask extends DelegatingRequest {
    final ProgressListener listener;
    final AtomicInteger completed;
    final int total;

    ProgressTask(CloudRequest cloudRequest, ProgressListener listener, AtomicInteger completed, int total) {
        super(cloudRequest);
        this.listener = listener;
        this.completed = completed;
        this.total = total;
    }

    @Override
    public void onComplete(boolean success) {
        super.onComplete(success);
        if (success) {
            // Failures do not move the count. Locking on the listener keeps the increment and its
            // report together; for example, 2 done of 4 in total reports 50.
            synchronized (this.listener) {
                this.listener.onProgress(this.completed.incrementAndGet() * 100 / this.total);
            }
        }
    }
}
