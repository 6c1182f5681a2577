package com.lorromex.editor.body;

class ExportStartTask implements Runnable {
  final ExportBody owner;

  ExportStartTask(ExportBody this$0) {
    owner = this$0;
  }

  @Override
  public void run() {
    // Starts the export worker thread when run.
    owner.workerThread.start();
  }
}
