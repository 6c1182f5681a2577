package com.lorromex.editor.body;

import com.lorromex.common.ResultCallback;
import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

import java.awt.EventQueue;

class UseShotButtonListener implements ActivationListener {

  final ResultCallback callback;
  final Edit2ShotBody body;

  UseShotButtonListener(final Edit2ShotBody body, final ResultCallback callback) {
    this.body = body;
    this.callback = callback;
  }

  @Override
  public void onActivate(EditButton button) {
    // The canvas is captured on a later event pass, after this activation returns.
    EventQueue.invokeLater( new ButtonEventTask(this, button) );
  }
}
