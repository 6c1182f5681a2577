/*
 * Shows the configured 'recorder.already' alert and passes it a ReplaceVideoRetryTask, which runs
 * the owning ReplaceVideoTask's onDone callback.
 */
package com.lorromex.edit.tools;

import com.lorromex.editor.Alerts;

class ReplaceVideoAlreadyRecordingTask implements Runnable {
    final ReplaceVideoTask owner;

    ReplaceVideoAlreadyRecordingTask(ReplaceVideoTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Alerts.showAlert(
                owner.video.properties.getText(owner.video.name, "recorder.already"),
                new ReplaceVideoRetryTask(this));
    }
}
