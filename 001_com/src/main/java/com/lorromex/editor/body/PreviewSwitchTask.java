/*
 * Runs after the preview button is pressed: a script body with no media only refreshes the editor
 * body, otherwise the recording opens in the preview state.
 */
package com.lorromex.editor.body;

import com.lorromex.editor.Editor;
import com.lorromex.editor.EditorDisplayProperties;

class PreviewSwitchTask implements Runnable {
  PreviewSwitchTask(PreviewButtonHandler previewButtonHandler) {
    this.parent = previewButtonHandler;
  }
  
  @Override
  public void run() {
    if (!this.parent.body.hasMedia()) {
      Editor.refreshBody();
    } else {
      Editor.openRecordingInState(EditorDisplayProperties.State.preview, this.parent.body.recording);
    }
  }
  
  final PreviewButtonHandler parent;
}
