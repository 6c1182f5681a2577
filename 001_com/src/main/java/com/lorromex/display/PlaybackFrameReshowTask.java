/*
 * Repositions the playback menu after a capture-frame drag update, doing nothing once the menu or
 * its window is gone.
 */
package com.lorromex.display;

class PlaybackFrameReshowTask implements Runnable {
   final PlaybackFrameListener owner;

   PlaybackFrameReshowTask(PlaybackFrameListener owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      if (this.owner.owner.frame.micMenu != null && this.owner.owner.frame.micMenu.getMenuWindow() != null) {
         this.owner.owner.frame.micMenu.reposition();
      }

   }
}
