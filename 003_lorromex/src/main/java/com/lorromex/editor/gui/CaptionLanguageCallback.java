package com.lorromex.editor.gui;

import com.lorromex.capture.tasks.StatusListener;
import com.lorromex.editor.DialogHost;

/**
 * The end of loading a captions file in the publish panel: the loaded captions join the list and
 * are shown; a failure is reported.
 */
class CaptionLanguageCallback implements StatusListener {
  final CaptionUploadAction owner;

  CaptionLanguageCallback(CaptionUploadAction owner) {
    this.owner = owner;
  }

  /** The loader hands over the id of the loaded captions here. */
  public void onError(String captionsId) {
    DialogHost.hidePanel();
    owner.panel.addCaptions(captionsId);
    owner.panel.loadCaptionsList();
  }

  /** Nothing was chosen. */
  public void onFinished() {
  }

  /** Loading failed. */
  public void onStatus(String message) {
    DialogHost.showMessage("Failed to load captions from file." + (message != null ? "<br><br>" + message : ""));
  }
}
