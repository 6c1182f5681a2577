package com.lorromex.editor.body;

import com.lorromex.common.ResultCallback;
import com.lorromex.common.ValueEvent;

class ShotUndoCallback implements ResultCallback {
  final Edit2ShotBody body;

  ShotUndoCallback(Edit2ShotBody edit2ShotBody) {
    body = edit2ShotBody;
  }

  public void onResult(Boolean value) {
    // The result is ignored, so even false selects history from a fresh undo point.
    body.handleHistorySelected(new ValueEvent(new ShotUndoPointSupplier(this).get()));
  }

  @Override
  public void onResult(Object t) {
    onResult((Boolean) (t));
  }
}
