/*
 * Wraps one request of a batch built by CloudTasks.runAll. After passing completion on, it counts
 * down the shared success and pending counters and fires the batch callback at the end.
 */
package com.lorromex.cloud;

import com.lorromex.common.ResultCallback;

import java.util.concurrent.atomic.AtomicInteger;

final class CountdownTask extends DelegatingRequest {
    final AtomicInteger successes;
    final AtomicInteger pending;
    final ResultCallback callback;

    CountdownTask(CloudRequest cloudRequest, AtomicInteger successes, AtomicInteger pending, ResultCallback callback) {
        super(cloudRequest);
        this.successes = successes;
        this.pending = pending;
        this.callback = callback;
    }

    @Override
    public void onComplete(boolean success) {
        super.onComplete(success);
        if (success) {
            this.successes.decrementAndGet();
        }
        // Whichever request finishes last brings pending to zero and fires the callback, just
        // once. For example, 3 requests with 2 successes leave successes at 1, which gives false.
        if (this.pending.decrementAndGet() == 0) {
            ResultCallback resultCallback = this.callback;
            // successes counts down from the total, so zero means every request succeeded
            boolean allSucceeded = this.successes.get() == 0;
            resultCallback.onResult(Boolean.valueOf(allSucceeded));
        }
    }
}
