package com.lorromex.editor.body;

import com.lorromex.common.Supplier;
import com.lorromex.edit.overlay.Overlay;

class NoOverlaySupplier implements Supplier {

  final MicSilenceMenu owner;

  NoOverlaySupplier(MicSilenceMenu micSilenceMenu) {
    owner = micSilenceMenu;
  }

  /**
   * Always returns null, so values built with this supplier have no overlay.
   */
  public Overlay getOverlay() {
    return null;
  }

  @Override
  public Object get() {
    return getOverlay();
  }
}
