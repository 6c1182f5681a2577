/*
 * Each get call asks OverlayedSelection.findOverlayPair for the screen overlay pair through the
 * stored controller, so the lookup is redone every time and later overlay changes are seen.
 */
package com.lorromex.edit;

import com.lorromex.common.Pair;
import com.lorromex.common.Supplier;
import com.lorromex.edit.overlay.Overlay;

class ScreenSupplier implements Supplier {

  final OverlayedSelection selection;
  final EditController controller;

  ScreenSupplier(OverlayedSelection selection, EditController controller) {
    this.selection = selection;
    this.controller = controller;
  }

  public Pair getScreenPair() {
    return OverlayedSelection.findOverlayPair(controller, Overlay.Type.screen);
  }

  @Override
  public Object get() {
    return getScreenPair();
  }
}
