package com.lorromex.capture.tasks;

import com.lorromex.capture.ProgressSink;
import com.lorromex.common.Log;

// helper class used to handle retrying upload tasks in case of issues
class UploadRetryListener implements ProgressSink {
  final ScreencastTask owner; // task that created us
  private int retries; // current uploading attempt
  private int maxRetries; // number of retries we'll try if problems occur

  public UploadRetryListener(ScreencastTask owner) {
    this.owner = owner;
    this.retries = 0;
    this.maxRetries = 0;
  }

  // ProgressSink methods
  public void onProgress(int percent) {
    // 100 is reported once the upload has finished
    if (percent != 100) {
      owner.listener.report("uploading", percent);
    }
  }

  public void onResult(boolean ok, String encryptedId, int status) {
    // if it failed then we'll retry based on current retry settings
    if (!ok) {
      if (retries < maxRetries) {
        retries++;
        try {
          Log.info("Starting another upload attempt...");
          owner.frameSink.start(owner.commandLine, owner.captureId, owner.recorder.getOutputFile(), new UploadRetryListener(owner));
          // A started retry returns without notifying, so the owner keeps waiting for the new
          // attempt.
          return;
        } catch (Exception e) {
          Log.info("Upload failed to start another try.");
          Log.exception(e);
        }
      }

      // if we're here we're not going to retry this so just report a failure
      owner.listener.error(new String[] { "-1", String.valueOf(status) });
    } else {
      // good to go, we'll notify listener of final state of 100 as well
      owner.listener.report("uploading", 100);
      owner.listener.done(encryptedId.trim());
    }
    
    // release our calling thread as a notification we're done
    synchronized (owner) {
      owner.done = true;
      owner.notify();
    }
  }
}
