/*
 * Activation listener that queues a PreviewSwitchTask on the AWT event thread when the preview
 * button is pressed.
 */
package com.lorromex.editor.body;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

import java.awt.EventQueue;

class PreviewButtonHandler implements ActivationListener {
  final Edit2ScriptBody body;
  PreviewButtonHandler(Edit2ScriptBody body) { this.body = body; }
  
  @Override
  public void onActivate(EditButton source) {
    EventQueue.invokeLater(new PreviewSwitchTask(this));
  }
}
