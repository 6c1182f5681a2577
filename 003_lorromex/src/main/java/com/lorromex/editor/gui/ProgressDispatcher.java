/*
 * Forwards each progress value to the AWT event queue as a ShowPageRunnable bound to this
 * dispatcher, so the runnable's work runs on the event dispatch thread.
 */
package com.lorromex.editor.gui;

import com.lorromex.editor.GoogleDataProgressCallback;

import java.awt.EventQueue;

class ProgressDispatcher implements GoogleDataProgressCallback {
    final DownloadHost tracker;

    ProgressDispatcher(DownloadHost h) {
        tracker = h;
    }

    public void onProgress(int progress) {
        EventQueue.invokeLater(new ShowPageRunnable(this, progress));
    }
}
