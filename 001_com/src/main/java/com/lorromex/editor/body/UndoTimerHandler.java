/*
 * Receives undo points, skips those the body reports as blocked, and hands the rest to
 * UndoRestartCallback; building the handler installs the body's tick timer.
 */
package com.lorromex.editor.body;

import com.lorromex.common.ResultCallback;
import com.lorromex.modify.ModSelections.UndoPoint;

import javax.swing.Timer;

class UndoTimerHandler implements ResultCallback {
  final Edit2ShotBody body;

  UndoTimerHandler(Edit2ShotBody edit2ShotBody) {
    body = edit2ShotBody;
    // One-shot timer that refreshes the current floating window after an undo point.
    this.body.tickTimer = new Timer(500, new PinnedWindowTopTimerListener(this));
    this.body.tickTimer.setRepeats(false);
  }

  public void onUndoPoint(final UndoPoint undoPoint) {
    if (body.isUndoBlocked(undoPoint)) {
      return;
    }
    new UndoRestartCallback(this, undoPoint).onResult(true);
  }

  @Override
  public void onResult(Object t) {
    onUndoPoint((UndoPoint) (t));
  }

}
