/*
 * Queued after a load that did not throw: hides the alert panel, then runs the publish callback
 * only if GoogleDataLoader says nothing still needs downloading.
 */
package com.lorromex.edit.publish;

import com.lorromex.editor.Alerts;
import com.lorromex.editor.GoogleDataLoader;

class PublishCompleteRunnable implements Runnable {

    final PublishRunnable publishRunnable;

    PublishCompleteRunnable(PublishRunnable publishRunnable) {
        this.publishRunnable = publishRunnable;
    }

    @Override
    public void run() {
        Alerts.hidePanel();
        if (!GoogleDataLoader.needsDownload()) {
            publishRunnable.callback.run();
        }
    }

}
