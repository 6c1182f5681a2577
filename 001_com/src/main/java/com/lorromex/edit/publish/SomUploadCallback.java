/*
 * Wraps the uploader's callback for a site upload. Progress passes straight through, and a
 * successful finish first marks the screencast ready through resetState.
 */
package com.lorromex.edit.publish;

import com.lorromex.BadSessionException;
import com.lorromex.UploadCallback;
import com.lorromex.common.ErrorStore;
import com.lorromex.common.Logger3;

class SomUploadCallback implements UploadCallback {

  final SomUploadTask task;

  final UploadCallback callback;

  SomUploadCallback(SomUploadTask task, UploadCallback callback) {
    this.task = task;
    this.callback = callback;
  }

  @Override public void onProgress(int index) {
    callback.onProgress(index);
  }

  /**
   * A failing ready call turns success into failure and records BadSession or ReadyError in
   * ErrorStore. Only a full success sets the system property som-recording-done-<recordingId> to
   * true, and this happens before the wrapped callback hears the result.
   */
  @Override public void onFinished(boolean success) {
    if (success) {
      try {
        task.publish.resetState();
      } catch (Exception e) {
        Logger3.error("Failed to callback ready!", e);
        if (e instanceof BadSessionException) {
          ErrorStore.setError("BadSession");
        } else {
          ErrorStore.setError("ReadyError");
        }
        success = false;
      }
    }
    if (task.publish.recordingId != null && success) {
      Logger3.info((Object) ("Setting that recording id is done for id: " +
          task.publish.recordingId));
      System.setProperty("som-recording-done-" + task.publish.recordingId, "true");
    }
    callback.onFinished(success);
  }


}
