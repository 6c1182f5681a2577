/*
 * Receives macOS open-file events and queues one OpenFileTask per file on the AWT event thread, in
 * the event's list order.
 */
package com.lorromex.editor;

import com.apple.eawt.AppEvent;
import com.apple.eawt.OpenFilesHandler;
import com.lorromex.common.Logger3;

import java.awt.EventQueue;
import java.io.File;

final class OpenFilesListener implements OpenFilesHandler {

    final StartAppMain main;

    OpenFilesListener(StartAppMain main) {
        this.main = main;
    }

    @Override
    public void openFiles(AppEvent.OpenFilesEvent event) {
        for (File file : event.getFiles()) {
            Logger3.info("Got file to open: " + file + " (list size: " + event.getFiles().size() + ")");
            // invokeLater returns at once, so the system callback is not held while each path is
            // handled on the event thread.
            EventQueue.invokeLater(new OpenFileTask(this, file));
        }
    }
}
