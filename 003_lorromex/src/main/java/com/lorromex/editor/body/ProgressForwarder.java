/*
 * Hands each upload progress percent to the AWT event queue, wrapped in an UploadProgressRunnable
 * that runs later on the event dispatch thread.
 */
package com.lorromex.editor.body;

import com.lorromex.editor.GoogleDataProgressCallback;

import java.awt.EventQueue;

class ProgressForwarder implements GoogleDataProgressCallback {
  final ProgressHost body;

  ProgressForwarder(ProgressHost b) {
    this.body = b;
  }

  public void onProgress(int percent) {
    EventQueue.invokeLater(new UploadProgressRunnable(this, percent));
  }
}
