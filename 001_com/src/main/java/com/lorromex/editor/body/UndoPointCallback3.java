package com.lorromex.editor.body;

import com.lorromex.common.ResultCallback;
import com.lorromex.common.ValueEvent;

class UndoPointCallback3 implements ResultCallback {
  final Edit2ShotBody body;

  UndoPointCallback3(Edit2ShotBody edit2ShotBody) {
    body = edit2ShotBody;
  }

  public void onResult(Boolean value) {
    // The result is ignored, so even false selects history from a fresh undo point.
    body.handleHistorySelected(new ValueEvent(new UndoPointSupplier5(this).get()));
  }

  @Override
  public void onResult(Object t) {
    onResult((Boolean) (t));
  }
}
