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
   * Acts only when confirmed: removes the account (recordingId holds its email) and refreshes the
   * chooser, then queues its onSelected action on the event thread when one is set.
   */
  public void onVisibilityChanged(boolean visible) {
    if (visible) {
      owner.owner.accounts.removeAccount(recordingId);
      owner.owner.refreshOptions();
      if (owner.owner.onSelected != null) {
        EventQueue.invokeLater(owner.owner.onSelected);
      }
    }
  }
}
