package com.lorromex.editor.gui;

import com.lorromex.capture.tasks.MessageSink;
import com.lorromex.editor.EditorController;

class CaptionLoadCallback implements MessageSink
{
  final CaptionFileLoader owner;

  CaptionLoadCallback(CaptionFileLoader loader)
  {
    this.owner = loader;
  }

  public void onClear()
  {
  }

  /**
   * On success the loaded captions are stored and saved before the dialog is hidden.
   */
  public void onMessage(String s) {
    this.owner.settings.setCaptions(s);
    this.owner.settings.save();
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
