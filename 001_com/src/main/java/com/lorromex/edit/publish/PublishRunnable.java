/*
 * Background job that loads Google data and reports back on the AWT event thread. Progress reaches
 * the panel through ProgressListener, and the job ends by queuing either PublishCompleteRunnable
 * or PublishFailedRunnable.
 */
package com.lorromex.edit.publish;

import com.lorromex.editor.GoogleDataLoader;
import com.lorromex.editor.gui.ProgressPanel;

import java.awt.EventQueue;

class PublishRunnable implements Runnable {

    final AbstractGooglePublish publisher;
    final ProgressPanel guiTask;
    final Runnable callback;
    final String title;

    PublishRunnable(AbstractGooglePublish publisher, ProgressPanel guiTask, Runnable callback, String title) {
        this.publisher = publisher;
        this.guiTask = guiTask;
        this.callback = callback;
        this.title = title;
    }

    @Override
    public void run() {
        try {
            GoogleDataLoader.loadWithProgress(new ProgressListener(this));
            // Queued only if loadWithProgress returns normally; a throw skips this line, so
            // exactly one of the two result runnables is queued.
            EventQueue.invokeLater(new PublishCompleteRunnable(this));
        } catch (Exception e) {
            EventQueue.invokeLater(new PublishFailedRunnable(this));
        }
    }

}
