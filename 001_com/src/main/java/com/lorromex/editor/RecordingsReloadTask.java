/*
 * Hides the blocking overlay and refreshes the library, then queues RecordingsRefreshTask so that
 * focusing the location happens in a later event.
 */
package com.lorromex.editor;

import com.lorromex.userdata.LocationObject;

import java.awt.EventQueue;

final class RecordingsReloadTask implements Runnable {
   final LocationObject location;

   RecordingsReloadTask(final LocationObject location) {
      this.location = location;
   }

   @Override
   public void run() {
      Editor.windowManager.hideBlocking();
      Editor.refreshLibrary();
      EventQueue.invokeLater(new RecordingsRefreshTask(this));
   }
}
