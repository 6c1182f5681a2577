package com.lorromex.capture.tasks;

import java.awt.Cursor;

/**
 * Queued after paging forward. It restores the display's default cursor.
 */
class CursorResetAfterPageNext implements Runnable {
   final ScriptNavigationPanel owner;

   CursorResetAfterPageNext(ScriptNavigationPanel owner) {
      this.owner = owner;
   }

   public void run() {
      this.owner.owner.display.setCursor2(Cursor.getDefaultCursor());
   }
}
