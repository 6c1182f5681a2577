package com.lorromex.editor.body;

import com.lorromex.common.Supplier;
import com.lorromex.modify.ModSelections.UndoPoint;

class UndoPointSupplier5 implements Supplier {
  final UndoPointCallback3 undoPointCallback3;

  UndoPointSupplier5(UndoPointCallback3 undoPointCallback3) {
    this.undoPointCallback3 = undoPointCallback3;
  }

  public UndoPoint getUndoPoint() {
    // Each call reads the current undo point of the selections.
    return undoPointCallback3.body.selections.getCurrentUndoPoint();
  }

  @Override
  public Object get() {
    return getUndoPoint();
  }
}
