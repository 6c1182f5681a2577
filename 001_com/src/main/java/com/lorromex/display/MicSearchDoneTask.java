/*
 * Runs on the event thread once microphone detection ends. It restores the default cursor and,
 * unless the menu was closed in the meantime, rebuilds its entries from the names found.
 */
package com.lorromex.display;

import java.awt.Cursor;

class MicSearchDoneTask implements Runnable {
   final MicSearchListener listener;

   MicSearchDoneTask(MicSearchListener listener) {
      this.listener = listener;
   }

   @Override
   public void run() {
      listener.menu.controls2.controlsPanel.setCursor(Cursor.getDefaultCursor());
      if (!listener.menu.closed) {
         listener.menu.rebuildEntries(listener.panel, listener.menu.keyPrefix);
      }
   }
}
