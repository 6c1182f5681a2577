/*
 * Exposes the Vimeo privacy field as a ValueModel. Each added listener is wrapped so that the
 * password field's visibility is updated before the listener runs.
 */
package com.lorromex.edit.publish;

import com.lorromex.edit.display.ValueModel;

class VimeoStateAccessor implements ValueModel {

  final Vimeo vimeo;

  VimeoStateAccessor(Vimeo vimeo) {
    this.vimeo = vimeo;
  }

  @Override
  public Object getDragFrame() {
    return vimeo.privacyField.getValue();
  }

  @Override
  public void addListener(Runnable runnable) {
    vimeo.privacyField.addListener(new VimeoPrivacyGuard(this, runnable));
  }

}
