package com.lorromex.editor.body;

class BodyReloadTask implements Runnable {
  final Edit2ShotBody body;

  BodyReloadTask(final Edit2ShotBody body) {
    this.body = body;
  }

  @Override
  public void run() {
    // This does the same as ShotUndoRedoRefreshTask and refreshes the undo and redo state.
    this.body.refreshEditor();
  }
}
