package com.lorromex.editor.body;

class UploadStartTask implements Runnable {
  final UploadBody body;

  UploadStartTask(UploadBody this$0) {
    body = this$0;
  }

  @Override
  public void run() {
    // Starts the upload body's worker when run.
    body.uploadThread.start();
  }
}
