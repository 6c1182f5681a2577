/*
 * Takes a filter name and puts the wait cursor on the edit body's panel. The filtering itself is
 * deferred to a FilterTask on the event queue, which restores the default cursor when it finishes.
 */
package com.lorromex.editor.body;

import com.lorromex.editor.gui.StringCallback;

import java.awt.Cursor;
import java.awt.EventQueue;

class CursorWaitCallback implements StringCallback {
  final EditBody body;

  CursorWaitCallback(EditBody body) {
    this.body = body;
  }

  @Override
  public void accept(String filter) {
    body.panel.setCursor(Cursor
        .getPredefinedCursor(Cursor.WAIT_CURSOR));
    EventQueue.invokeLater(new FilterTask(this, filter));
  }
}
