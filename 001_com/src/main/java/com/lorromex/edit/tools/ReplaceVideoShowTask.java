/*
 * Shows the 'recorder.showing' blocking alert with false as its second argument, then queues a
 * restore task on the event thread that sets the recording flag.
 */
package com.lorromex.edit.tools;

import com.lorromex.editor.Alerts;

import java.awt.EventQueue;

class ReplaceVideoShowTask implements Runnable {
    final ReplaceVideo video;

    ReplaceVideoShowTask(ReplaceVideo video) {
        this.video = video;
    }

    @Override
    public void run() {
        Alerts.showBlockingAlert(video.properties.getText(video.name, "recorder.showing"), false);
        EventQueue.invokeLater(new ReplaceVideoRestoreTask(this));
    }
}
