/*
 * Watches chunk progress for a YouTube upload, logs each state, and passes whole percentages to
 * the caller's callback.
 */
package com.lorromex.youtube;

import com.google.api.client.googleapis.media.MediaHttpUploader;
import com.google.api.client.googleapis.media.MediaHttpUploaderProgressListener;
import com.lorromex.common.Logger3;

import java.io.IOException;
import java.io.InterruptedIOException;

class UploadProgressListener implements MediaHttpUploaderProgressListener {
  int lastPercent;
  final UploadThread uploadThread;

  UploadProgressListener(UploadThread uploadThread) {
    this.uploadThread = uploadThread;
    // Starting at -1 means the first progress value, even 0, is always reported.
    this.lastPercent = -1;
  }

  public void progressChanged(MediaHttpUploader uploader) throws IOException {
    // Throwing here aborts the upload from inside execute; UploadThread sees running is false and
    // returns without recording an error.
    if (!this.uploadThread.uploader.running) {
      throw new InterruptedIOException("Interrupting upload since we're suppose to stop.");
    }
    switch (uploader.getUploadState()) {
      case INITIATION_STARTED:
        Logger3.info("Initiation Started");
      break;
      case INITIATION_COMPLETE:
        Logger3.info("Initiation Completed");
      break;
      case MEDIA_IN_PROGRESS:
        int percent = (int) (uploader.getProgress() * 100);
        if (percent != this.lastPercent) {
          Logger3.info("Upload percentage: " + percent);
          lastPercent = percent;
          // Capped at 99 so that 100 is sent only by UploadThread, after the returned status shows
          // no rejection or failure.
          this.uploadThread.uploader.callback.onProgress(Math.min(99, percent));
        }
      break;
      case MEDIA_COMPLETE:
        Logger3.info("Upload Completed!");
      break;
      case NOT_STARTED:
        Logger3.info("Upload Not Started!");
      break;
    }
  }
}
