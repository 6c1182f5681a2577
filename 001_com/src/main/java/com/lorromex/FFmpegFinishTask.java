/*
 * Calls finish on the worker's frame handler, cast to FinishableStreamHandler.
 */
package com.lorromex;

class FFmpegFinishTask implements Runnable {
  final FFmpegWorker worker;
  
  FFmpegFinishTask(FFmpegWorker worker) {
    this.worker = worker;
  }

  @Override
  public void run() {
    ((FinishableStreamHandler) worker.frameHandler).finish();
  }
}
