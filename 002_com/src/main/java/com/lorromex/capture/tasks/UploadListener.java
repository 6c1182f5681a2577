package com.lorromex.capture.tasks;

// Callback interface for watching the operation of an upload
public interface UploadListener {
  void onStatus(String stage, int progress);

  void onDone();
}
