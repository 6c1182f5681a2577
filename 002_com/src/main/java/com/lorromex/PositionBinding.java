package com.lorromex;

/**
 * Carries the Vimeo upload's percent to the upload and on to its listener.
 */
class PositionBinding implements IntCallback {
  final VimeoUploadThread thread;

  PositionBinding(VimeoUploadThread thread) {
    this.thread = thread;
  }

  public void accept(int percent) {
    thread.upload.progress = percent;
    thread.upload.listener.setLevel(percent);
  }
}
