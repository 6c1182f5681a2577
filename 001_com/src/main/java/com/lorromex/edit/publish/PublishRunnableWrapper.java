/*
 * Moves the end of a DropboxSaveRunnable onto the Swing event thread, where PublishReadyTask
 * reports the login result.
 */
package com.lorromex.edit.publish;

import java.awt.EventQueue;

class PublishRunnableWrapper implements Runnable {
    final DropboxSaveRunnable task;

    PublishRunnableWrapper(DropboxSaveRunnable value) {
        this.task = value;
    }

    @Override // java.lang.Runnable
    public void run() {
        EventQueue.invokeLater(new PublishReadyTask(this));
    }
}
