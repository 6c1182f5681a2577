/*
 * Opens the overlay editor for the one overlay bound at construction each time the button is
 * activated; the button argument plays no part.
 */
package com.lorromex.editor.body;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;
import com.lorromex.edit.overlay.Overlay;

class OverlayButtonListener implements ActivationListener {
  final Overlay overlay;
  final Edit2ShotBody body;

  OverlayButtonListener(final Edit2ShotBody body, final Overlay overlay) {
    this.body = body;
    this.overlay = overlay;
  }

  @Override
  public void onActivate(EditButton controlView) {
    body.openOverlayEditor(overlay);
  }
}
