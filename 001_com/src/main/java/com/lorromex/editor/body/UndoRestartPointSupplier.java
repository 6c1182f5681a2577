package com.lorromex.editor.body;

import com.lorromex.common.Supplier;
import com.lorromex.modify.ModSelections.UndoPoint;

class UndoRestartPointSupplier implements Supplier {

  final UndoRestartCallback callback;

  UndoRestartPointSupplier(final UndoRestartCallback callback) {
    this.callback = callback;
  }

  public UndoPoint getUndoPoint() {
    // Applying the point is a side effect of getting it, so each call applies it again.
    this.callback.handler.body.selections.revertTo(callback.undoPoint);
    return this.callback.undoPoint;
  }

  @Override
  public Object get() {
    return getUndoPoint();
  }
}
