/*
 * Clears the body's selection each time the button fires; the activated button itself plays no
 * part.
 */
package com.lorromex.editor.body;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

class ClearSelectionListener implements ActivationListener {
  final Edit2ShotBody body;

  ClearSelectionListener(final Edit2ShotBody body) {
    this.body = body;
  }
  
  @Override
  public void onActivate(EditButton controlView) {
    body.clearSelection();
  }
  
}
