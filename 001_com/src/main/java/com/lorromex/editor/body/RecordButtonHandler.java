/*
 * Activation listener that queues a StartRecordingTask on the AWT event thread, passing along the
 * pressed button for any confirmation prompt.
 */
package com.lorromex.editor.body;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

import java.awt.EventQueue;

class RecordButtonHandler implements ActivationListener {
  final Edit2ScriptBody body;
  RecordButtonHandler(Edit2ScriptBody body) { this.body = body; }
  
  @Override
  public void onActivate(EditButton source) {
    EventQueue.invokeLater(new StartRecordingTask(this, source));
  }
}
