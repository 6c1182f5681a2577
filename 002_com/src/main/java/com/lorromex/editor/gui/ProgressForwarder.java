/*
 * Relays each progress value to the Swing event thread by queuing an UploadProgressRunnable that
 * carries this forwarder and the value.
 */
package com.lorromex.editor.gui;

import java.awt.EventQueue;

import com.lorromex.editor.IntProgressListener;

class ProgressForwarder implements IntProgressListener {
    final InitTask owner;

    ProgressForwarder(InitTask owner) {
        this.owner = owner;
    }

    public void onProgress(int p) {
        // invokeLater returns at once, and queued updates run on the event thread in the order
        // they were posted.
        EventQueue.invokeLater(new UploadProgressRunnable(this, p));
    }
}
