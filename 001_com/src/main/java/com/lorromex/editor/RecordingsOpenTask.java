/*
 * Resets the location key and then shows the recordings view, reloading the body if it is already
 * there and changing state otherwise. The optional callback is queued on the event queue, so it
 * runs after this task returns.
 */
package com.lorromex.editor;

import com.lorromex.common.Logger3;

import java.awt.EventQueue;

final class RecordingsOpenTask implements Runnable {
   final Runnable callback;

   RecordingsOpenTask(final Runnable callback) {
      this.callback = callback;
   }

   @Override
   public void run() {
      Editor.resetLocationKey();
      if (Editor.displayProperties.getState() == EditorDisplayProperties.State.recordings) {
         Logger3.info((Object)"Already in recordings so doing reload!");
         Editor.loadBody();
      }
      else {
         Editor.displayProperties.setState(EditorDisplayProperties.State.recordings);
      }
      if (this.callback != null) {
         EventQueue.invokeLater(this.callback);
      }
   }
}
