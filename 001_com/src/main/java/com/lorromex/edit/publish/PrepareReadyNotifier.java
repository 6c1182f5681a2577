/*
 * Runs on the event thread when prepare succeeds. It stores the uploader on the publisher, runs
 * the success action and then queues the busy reset.
 */
package com.lorromex.edit.publish;

import com.lorromex.CustomPublish;
import com.lorromex.CustomPublish.CustomUploader;
import com.lorromex.common.Logger3;

class PrepareReadyNotifier implements Runnable {
    final CustomUploader uploader;
    final PrepareCallback callback;
    
    PrepareReadyNotifier(PrepareCallback callback, CustomPublish.CustomUploader customUploader) {
        this.callback = callback;
        uploader = customUploader;
    }
    
    @Override
    public void run() {
        Logger3.info("Custom upload ready.");
        // Stored before onSuccess runs, so code started by the success action can reach the
        // uploader through the publisher.
        callback.owner.uploader = uploader;
        callback.onSuccess.run();
        callback.reportFailure();
    }
}
