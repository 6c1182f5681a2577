/*
 * Cancels blocking work by interrupting the runner's worker thread and reporting false to the
 * callback. Both steps run under the thread's monitor, so the worker's completion check cannot
 * interleave with them.
 */
package com.lorromex.edit;

import com.lorromex.common.ResultCallback;

class BlockForWorkCancelTask implements Runnable {
    final ResultCallback callback;

    final BlockForWorkRunner owner;

    BlockForWorkCancelTask(BlockForWorkRunner owner, ResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void run() {
        synchronized (this.owner.thread) {
            this.owner.thread.interrupt();
            this.callback.onResult(false);
        }
    }
}
