/*
 * After-import callback that queues a RefreshRecordingsTask on the Swing event thread, carrying
 * this notifier so the task can reach the import.
 */
package com.lorromex.editor;

import java.awt.EventQueue;

class ImportDoneNotifier implements Runnable {
    final ImportTask task;

    ImportDoneNotifier(ImportTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        EventQueue.invokeLater(new RefreshRecordingsTask(this));
    }
}
