package com.lorromex.editor.body;

class BodyRefreshTask2 implements Runnable {
  final Edit2ShotBody body;

  BodyRefreshTask2(Edit2ShotBody edit2ShotBody) {
    body = edit2ShotBody;
  }

  @Override
  public void run() {
    // Refreshes the undo and redo state when run.
    body.refreshEditor();
  }
}
