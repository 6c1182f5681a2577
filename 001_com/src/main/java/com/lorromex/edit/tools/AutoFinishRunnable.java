/*
 * Finishes an insert task: unless the owner is clearing text or the task was aborted, it hides the
 * alert panel and reports whether it succeeded.
 */
package com.lorromex.edit.tools;

import com.lorromex.editor.Alerts;

class AutoFinishRunnable implements Runnable {
  final InsertMoreTask state;

  AutoFinishRunnable(InsertMoreTask state) {
    this.state = state;
  }

  @Override
  public void run() {
    if (state.owner.clearText) return;

    if (!state.aborted) {
      Alerts.hidePanel();
      state.callback.onResult(state.succeeded);
    }
  }
}
