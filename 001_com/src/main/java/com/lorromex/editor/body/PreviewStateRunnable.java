/*
 * Reopens the body's recording in the Editor's preview state when run. The body is only read for
 * its recording.
 */
package com.lorromex.editor.body;

import com.lorromex.editor.Editor;
import com.lorromex.editor.EditorDisplayProperties;

class PreviewStateRunnable implements Runnable {
  final Edit2Body body;

  PreviewStateRunnable(Edit2Body body) {
    this.body = body;
  }

  @Override
  public void run() {
    Editor.openRecordingInState(EditorDisplayProperties.State.preview, this.body.recording);
  }
}
