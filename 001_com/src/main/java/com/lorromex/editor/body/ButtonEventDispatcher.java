/*
 * Activation listener that, on a button press, queues a DeleteConfirmTask on the AWT event thread
 * instead of deciding about deletion inside the event callback.
 */
package com.lorromex.editor.body;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

import java.awt.EventQueue;

class ButtonEventDispatcher implements ActivationListener {
  final Edit2ScriptBody body;
  ButtonEventDispatcher(Edit2ScriptBody body) { this.body = body; }
  
  @Override
  public void onActivate(EditButton source) {
    EventQueue.invokeLater(new DeleteConfirmTask(this, source));
  }
}
