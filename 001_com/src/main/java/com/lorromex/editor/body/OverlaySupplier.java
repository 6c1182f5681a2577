/*
 * Supplier that asks the body for its background overlay at every call, so callers always get the
 * current overlay rather than one captured at construction.
 */
package com.lorromex.editor.body;

import com.lorromex.common.Supplier;
import com.lorromex.edit.overlay.overlays.BackgroundOverlay;

class OverlaySupplier implements Supplier {
  final Edit2Body body;

  OverlaySupplier(Edit2Body body) {
    this.body = body;
  }

  public BackgroundOverlay getOverlay() {
    return this.body.getBackgroundOverlay();
  }

  @Override
  public Object get() {
    return getOverlay();
  }
}
