/*
 * Runs after a capture ends and stops at once when CaptureSessionManager.configureOrStop() returns
 * false. Otherwise a second argument other than "0" plays the captured recording, so args must
 * hold at least two elements.
 */
package com.lorromex.editor;

class DeferredTaskRefresh implements Runnable {
  final String[] args;
  final ManagerCaptureListener owner;

  DeferredTaskRefresh(ManagerCaptureListener owner, String[] args) {
    this.owner = owner;
    this.args = args;
  }

  public void run() {
    if (!CaptureSessionManager.configureOrStop()) {
      return;
    }
    if (!args[1].equals("0")) {
      EditorManager.playRecording(CaptureSessionManager.getCaptureId());
    } else {
      // Nothing was recorded: the recording made for the capture goes.
      CaptureSessionManager.getLocation().deleteQuietly();
    }
  }
}
