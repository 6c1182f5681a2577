package com.lorromex.editor.body;

import com.lorromex.common.Supplier;
import com.lorromex.modify.ModSelections.UndoPoint;

class UndoPointSupplier5 implements Supplier {
  final UndoPointCallback3 undoPointCallback3;

  UndoPointSupplier5(UndoPointCallback3 undoPointCallback3) {
    this.undoPointCallback3 = undoPointCallback3;
  }

  public UndoPoint getUndoPoint() {
    // Each call moves the selections back to the undo point before the current one.
    return undoPointCallback3.body.selections.moveToEarlierRevert();
  }

  @Override
  public Object get() {
    return getUndoPoint();
  }
}
