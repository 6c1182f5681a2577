/*
 * Runs on the event thread to log a failed prepare, queue the busy reset and show the message as
 * an alert.
 */
package com.lorromex.edit.publish;

import com.lorromex.common.Logger3;
import com.lorromex.editor.Alerts;

class PrepareFailedNotifier implements Runnable {
    final String message;
    final PrepareCallback callback;
    
    PrepareFailedNotifier(PrepareCallback callback, String message) {
        this.callback = callback;
        this.message = message;
    }
    
    @Override
    public void run() {
        Logger3.info("Showing failed message: "+message);
        callback.reportFailure();
        Alerts.showAlert(message);
    }
}
