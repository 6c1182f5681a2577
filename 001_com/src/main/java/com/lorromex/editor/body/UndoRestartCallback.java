/*
 * For one undo point, selects the history entry given by UndoRestartPointSupplier, then restarts
 * the body's one-shot tick timer.
 */
package com.lorromex.editor.body;

import com.lorromex.common.ResultCallback;
import com.lorromex.common.ValueEvent;
import com.lorromex.modify.ModSelections.UndoPoint;

class UndoRestartCallback implements ResultCallback {

  final UndoPoint undoPoint;
  final UndoTimerHandler handler;

  UndoRestartCallback(final UndoTimerHandler handler, final UndoPoint undoPoint) {
    this.handler = handler;
    this.undoPoint = undoPoint;
  }
  
  public void onResult(Boolean byPass) {
    this.handler.body.handleHistorySelected(new ValueEvent(new UndoRestartPointSupplier(this).get()));
    this.handler.body.tickTimer.stop();
    // Restarting drops any pending firing, so quick successive undo points give one tick after the
    // last.
    this.handler.body.tickTimer.restart();
  }

  @Override
  public void onResult(Object t) {
    onResult((Boolean) (t));
  }

}
