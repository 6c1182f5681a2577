package com.lorromex.editor.body;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

import java.awt.EventQueue;

class ShotDeleteButtonListener implements ActivationListener {

  final Edit2ShotBody body;

  ShotDeleteButtonListener(Edit2ShotBody body) {
    this.body = body;
  }

  @Override
  public void onActivate(EditButton button) {
    // The confirm prompt appears on a later event pass, not during activation.
    EventQueue.invokeLater( new ShotDeleteConfirmTask(this, button) );
  }

}
