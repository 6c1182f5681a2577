package com.lorromex.capture.tasks;

import java.awt.Cursor;

/**
 * Queued after paging back. It restores the display's default cursor.
 */
class CursorResetAfterPagePrev implements Runnable {
   final ScriptNavigationPanel owner;

   CursorResetAfterPagePrev(ScriptNavigationPanel owner) {
      this.owner = owner;
   }

   public void run() {
      this.owner.owner.display.setCursor2(Cursor.getDefaultCursor());
   }
}
