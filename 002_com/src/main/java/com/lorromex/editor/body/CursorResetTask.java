/*
 * Restores the default cursor on the recordings list view, and does nothing if that view is null
 * when the task runs.
 */
package com.lorromex.editor.body;

import java.awt.Cursor;

class CursorResetTask implements Runnable {
  CursorResetTask(RecordingsListLoader body) {
    this.recordingsBody = body;
  }

  final RecordingsListLoader recordingsBody;

  public void run() {
    if (recordingsBody.body.listView == null) {
      return;
    }
    recordingsBody.body.listView.getComponent().setCursor(Cursor.getDefaultCursor());
  }
}
