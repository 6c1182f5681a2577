/*
 * Takes load progress on whatever thread reports it and queues each value on the AWT event thread,
 * where ProgressUpdateRunnable puts it on the panel.
 */
package com.lorromex.edit.publish;

import com.lorromex.editor.LoadProgressListener;

import java.awt.EventQueue;

class ProgressListener implements LoadProgressListener {

    final PublishRunnable publishRunnable;

    ProgressListener(PublishRunnable publishRunnable) {
        this.publishRunnable = publishRunnable;
    }

    @Override
    public void onProgress(int progress) {
        EventQueue.invokeLater(new ProgressUpdateRunnable(this, progress));
    }

}
