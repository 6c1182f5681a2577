package com.lorromex.editor.body;

import com.lorromex.common.Supplier;
import com.lorromex.modify.ModSelections.UndoPoint;

class ShotUndoPointSupplier implements Supplier {
  final ShotUndoCallback shotUndoCallback;

  ShotUndoPointSupplier(ShotUndoCallback shotUndoCallback) {
    this.shotUndoCallback = shotUndoCallback;
  }

  public UndoPoint getUndoPoint() {
    // Each call moves the selections back to the undo point before the current one.
    return shotUndoCallback.body.selections.moveToEarlierRevert();
  }

  @Override
  public Object get() {
    return getUndoPoint();
  }
}
