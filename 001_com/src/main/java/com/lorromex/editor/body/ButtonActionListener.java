/*
 * Handles the redo button: it clears the selection, runs the body's redo, then queues
 * ButtonActionDone to drop the redo button's highlight.
 */
package com.lorromex.editor.body;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

import java.awt.EventQueue;

class ButtonActionListener implements ActivationListener {

  final Edit2ShotBody body;

  ButtonActionListener(final Edit2ShotBody body) {
    this.body = body;
  }

  @Override
  public void onActivate(EditButton button) {
    this.body.clearSelection();
    this.body.redo();
    EventQueue.invokeLater(new ButtonActionDone(this));
  }

}
