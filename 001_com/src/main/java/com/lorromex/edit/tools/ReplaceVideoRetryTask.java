/*
 * Alert follow-up that runs the ReplaceVideoTask's onDone callback, reached through the
 * already-recording task that created it.
 */
package com.lorromex.edit.tools;

class ReplaceVideoRetryTask implements Runnable {
    final ReplaceVideoAlreadyRecordingTask owner;

    ReplaceVideoRetryTask(ReplaceVideoAlreadyRecordingTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.onDone.run();
    }
}
