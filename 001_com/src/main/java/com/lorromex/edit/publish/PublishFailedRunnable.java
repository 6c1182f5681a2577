/*
 * Queued when the load throws: hides the alert panel, then shows an alert carrying the publish
 * title.
 */
package com.lorromex.edit.publish;

import com.lorromex.editor.Alerts;

class PublishFailedRunnable implements Runnable {

    final PublishRunnable publishRunnable;

    PublishFailedRunnable(PublishRunnable publishRunnable) {
        this.publishRunnable = publishRunnable;
    }

    @Override
    public void run() {
        Alerts.hidePanel();
        Alerts.showAlert(publishRunnable.title);
    }

}
