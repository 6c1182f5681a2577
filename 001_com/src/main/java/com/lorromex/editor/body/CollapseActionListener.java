package com.lorromex.editor.body;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

class CollapseActionListener implements ActivationListener {
  final Edit2ShotBody body;

  CollapseActionListener(final Edit2ShotBody body) {
    this.body = body;
  }

  @Override
  public void onActivate(EditButton button) {
    // Publishing begins with the collapse animation. The button itself is ignored.
    body.startCollapseAnimation();
  }
}
