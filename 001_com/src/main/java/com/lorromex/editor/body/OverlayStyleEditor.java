/*
 * Edit-value callback that connects a style editor to the style of the overlay returned by the
 * supplier. Reads and writes go to the body's overlay styles, and each write stores the style's
 * time in the style store. A non-live commit whose value differs from the starting value also
 * saves a style version. It then saves the mouse overlay into the selections and adds an undo
 * point carrying that version.
 */
package com.lorromex.editor.body;

import com.lorromex.common.Supplier;
import com.lorromex.edit.display.EditValueCallback;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.overlay.OverlayStyle;
import com.lorromex.edit.value.type.EditValueType;
import com.lorromex.modify.ModSelections;

import java.io.Serializable;

class OverlayStyleEditor implements EditValueCallback {
  final Supplier supplier;
  /**
   * Value compared with each non-live commit to decide whether an undo point is needed.
   */
  final Serializable value;
  final Edit2Body body;

  OverlayStyleEditor(Edit2Body body, Supplier supplier, Serializable value) {
    this.body = body;
    this.supplier = supplier;
    this.value = value;
  }

  @Override
  public Object getValue(EditValueType valueType) {
    // Each read clears the body's overlay position before the style is fetched.
    this.body.clearOverlayPosition();
    return this.body.overlayStyles.getOrCreateStyle((Overlay) this.supplier.get()).getValues().get(valueType);
  }

  @Override
  public void commitValue(EditValueType valueType, Serializable serializable, boolean isLive) {
    setStyleValue(valueType, serializable);
    // Live commits, and commits equal to the starting value, change the style but add no undo
    // point.
    if ((!isLive) && (!serializable.equals(this.value))) {
      this.body.overlayStyles.saveVersion();
      long timestamp = this.body.overlayStyles.getVersion();
      Edit2Body.getOverlayOfType(this.body, Overlay.Type.mouse).saveTo(this.body.selections);
      this.body.selections.addUndoPoint(new ModSelections.UndoPoint("edited.overlay_background.color").setStyleVersion(timestamp).setExpandedSidePanel(true));
    }
  }

  @Override
  public void close() {
  }

  private void setStyleValue(EditValueType valueType, Serializable serializable) {
    OverlayStyle style = this.body.overlayStyles.getOrCreateStyle((Overlay) this.supplier.get());
    style.getValues().put(valueType, serializable);
    this.body.styleStore.store(style.getTime());
  }
}
