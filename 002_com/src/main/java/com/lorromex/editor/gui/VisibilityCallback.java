package com.lorromex.editor.gui;

import java.awt.EventQueue;

import com.lorromex.editor.BooleanResultListener;

class VisibilityCallback implements BooleanResultListener {
  final ActionPanel owner;

  VisibilityCallback(ActionPanel owner) {
    this.owner = owner;
  }

  @Override
  public void onResult(boolean result) {
    // Acts only on a false result, by posting OutputSizeUpdateTask to the event thread. A true result
    // is ignored.
    if (!result) {
      EventQueue.invokeLater(new OutputSizeUpdateTask(this));
    }
  }
}
