package com.lorromex.editor.gui;

import com.lorromex.capture.tasks.MessageSink;
import com.lorromex.editor.EditorController;

class CaptionLoadCallback implements MessageSink
{
  final CaptionSubmitAction owner;

  CaptionLoadCallback(CaptionSubmitAction loader)
  {
    this.owner = loader;
  }

  public void onClear()
  {
  }

  /**
   * On success the loaded captions are selected and the list shown again before the dialog is hidden.
   */
  public void onMessage(String s) {
    this.owner.owner.selectCaptions(s);
    this.owner.owner.loadCaptionsList();
    EditorController.hideDialog();
  }

  /**
   * A null message shows only the generic failure text. Otherwise the message follows after two
   * line breaks.
   */
  public void onError(String s) {
    EditorController.hideDialog();
    EditorController.showMessageDialog("Failed to load captions from file." + (s != null ? "<br><br>" + s : ""));
  }
}
