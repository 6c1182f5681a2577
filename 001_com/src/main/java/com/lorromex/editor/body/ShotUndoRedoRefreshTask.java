package com.lorromex.editor.body;

class ShotUndoRedoRefreshTask implements Runnable {
  final Edit2ShotBody body;

  ShotUndoRedoRefreshTask(Edit2ShotBody edit2ShotBody) {
    body = edit2ShotBody;
  }

  @Override
  public void run() {
    // Refreshes the undo and redo state when run.
    body.refreshEditor();
  }
}
