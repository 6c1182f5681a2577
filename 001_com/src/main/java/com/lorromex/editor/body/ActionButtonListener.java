/*
 * Forwards activation of an edit button to the body's onDoneClicked handler and keeps no state of
 * its own.
 */
package com.lorromex.editor.body;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

class ActionButtonListener implements ActivationListener
{
  final Edit2Body body;

  ActionButtonListener(Edit2Body body)
  {
    this.body = body;
  }

  @Override
  public void onActivate(EditButton button) {
    this.body.onDoneClicked();
  }
}
