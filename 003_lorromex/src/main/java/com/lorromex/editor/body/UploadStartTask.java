/*
 * Starts the upload body's uploadThread when run. A second run throws IllegalThreadStateException,
 * since a Thread starts only once.
 */
package com.lorromex.editor.body;

class UploadStartTask implements Runnable {
  final UploadBody body;

  UploadStartTask(UploadBody body) {
    this.body = body;
  }

  @Override
  public void run() {
    body.uploadThread.start();
  }
}
