/*
 * Decides whether starting a screen recording needs confirmation, then calls replaceVideo either
 * directly or through one of the two confirmation callbacks.
 */
package com.lorromex.editor.body;

import com.lorromex.display.EditButton;

class StartRecordingTask implements Runnable {
  StartRecordingTask(RecordButtonHandler recordButtonHandler, EditButton editButton) {
    this.parent = recordButtonHandler;this.button = editButton;
  }
  
  @Override
  public void run() {
    // An active section that already has a recording is asked about first, and that check wins
    // over the one below.
    if (this.parent.body.activeSection.hasRecording()) {
      this.button.confirm("edit2scripted.startscreenrecording", new StartRecordingCallback(this));
      return;
    }
    // With no media yet, recording from a section after the first asks for confirmation; index 0
    // or a section not in the list goes straight to recording.
    if ((!this.parent.body.hasMedia()) && (this.parent.body.selections.getScriptSections().indexOf(this.parent.body.activeSection) > 0)) {
      this.button.confirm("edit2scripted.startscreenrecording.notatstart", new StartRecordingNotAtStartCallback(this));
      return;
    }
    
    this.parent.body.replaceVideo();
  }
  
  final EditButton button;
  final RecordButtonHandler parent;
}
