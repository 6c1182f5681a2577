package com.lorromex;

import com.lorromex.common.Logger3;
import com.lorromex.common.ProgressListener;

/**
 * Follows a worker run that no caller watches: its progress goes to the debug log.
 */
class FFmpegWorkerListener implements ProgressListener {
  final FFmpegWorker worker;

  FFmpegWorkerListener(FFmpegWorker worker) {
    this.worker = worker;
  }

  @Override
  public void onProgress(int progress) {
    Logger3.debug(worker.getClass().getSimpleName() + " progress: " + progress);
  }
}
