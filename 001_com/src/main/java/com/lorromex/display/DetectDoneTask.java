/*
 * Runs on the event thread when mic detection finishes: clears micDetecting, restores the default
 * cursor and, if the menu is not yet detached, fills it with the devices found.
 */
package com.lorromex.display;

import java.awt.Cursor;

class DetectDoneTask implements Runnable {
   final MicDetectListener parent;

   DetectDoneTask(MicDetectListener listener) {
      this.parent = listener;
   }

   @Override
   public void run() {
      this.parent.owner.owner.micDetecting = false;
      Cursor defaultCursor = Cursor.getDefaultCursor();
      this.parent.owner.owner.draggableFrame.setCursor2(defaultCursor);
      if(!this.parent.owner.loaded) {
         this.parent.owner.populateEntries(this.parent.panel, this.parent.owner.prefix);
      }

   }
}
