/*
 * Queues each progress percent on the AWT event queue as an UploadProgressTask, which then runs on
 * the event dispatch thread.
 */
package com.lorromex.editor.body;

import com.lorromex.editor.IntProgressListener;

import java.awt.EventQueue;

class ProgressListener implements IntProgressListener {
  ProgressListener(InitTask task){
    owner=task;
  }
  final InitTask owner;

  public void onProgress(final int percent) {
    EventQueue.invokeLater(new UploadProgressTask(this, percent));
  }
}
