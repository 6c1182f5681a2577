/*
 * Keeps a floating window and the focused overlay in step with an overlay's button: on every
 * property change it refreshes the window's always-on-top state and focuses the overlay only while
 * the button reports rollover.
 */
package com.lorromex.editor.body;

import com.lorromex.display.EditButton;
import com.lorromex.display.FloatingWindow;
import com.lorromex.edit.overlay.Overlay;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class OverlayButtonPropertyListener implements PropertyChangeListener {
  final FloatingWindow window;
  final EditButton button;
  final Overlay overlay;

  final Edit2ShotBody body;

  OverlayButtonPropertyListener(final Edit2ShotBody body,
      final FloatingWindow window, final EditButton button,
      final Overlay overlay) {
    this.body = body;
    this.window = window;
    this.button = button;
    this.overlay = overlay;
  }

  @Override
  public void propertyChange(PropertyChangeEvent event) {
    window.refreshAlwaysOnTop();
    body.setFocusedOverlay( button.isRollover() ? overlay : null );
  }
}
