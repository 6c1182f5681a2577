package com.lorromex.editor;

import java.awt.EventQueue;

class RecordingConfirmListener implements VisibilityListener {
  final String recordingId;
  final OAuthLinkListener owner;

  RecordingConfirmListener(OAuthLinkListener owner, String recordingId) {
    this.owner = owner;
    this.recordingId = recordingId;
  }

  /**
   * Acts only when shown: selects and reloads the recording, and queues the follow-up on the event
   * thread only while a script thread exists.
   */
  public void onVisibilityChanged(boolean visible) {
    if (visible) {
      owner.owner.editorPanel.selectRecording(recordingId);
      owner.owner.reload();
      if (owner.owner.scriptThread != null) {
        EventQueue.invokeLater(new ForwardRunnable2(this));
      }
    }
  }
}
