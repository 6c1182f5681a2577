/*
 * Adapts an Overlay to EditValueCallback: it reads values directly and commits them through
 * setValueFlagged, passing the firm flag along. The proxy holds nothing to release, so close does
 * nothing.
 */
package com.lorromex.edit.overlay.editors;

import com.lorromex.edit.display.EditValueCallback;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.value.type.EditValueType;

import java.io.Serializable;

final class OverlayProxy implements EditValueCallback {
  final Overlay overlay;

  OverlayProxy( Overlay overlay ) {
    this.overlay = overlay;
  }

  @Override
  public Object getValue( EditValueType valueType ) {
    return overlay.getValue( valueType );
  }

  @Override
  public void commitValue( EditValueType valueType, Serializable value, boolean firm ) {
    overlay.setValueFlagged( valueType, value, firm );
  }

  @Override
  public void close() {}
}
