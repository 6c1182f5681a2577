/*
 * Restores the default cursor on the recordings list view's component, and does nothing when that
 * list view is null.
 */
package com.lorromex.editor.body;

import java.awt.Cursor;

class CursorReset implements Runnable {
  final RecordingsListUpdater owner;

  CursorReset(RecordingsListUpdater r) {
    owner = r;
  }

  public void run() {
    if (owner.body.listView != null) {
      owner.body.listView.getComponent().setCursor(Cursor.getDefaultCursor());
    }
  }
}
