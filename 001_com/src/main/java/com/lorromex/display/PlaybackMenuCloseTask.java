/*
 * Close hook for the playback menu: dismisses it, removing its capture-frame listener and its
 * window.
 */
package com.lorromex.display;

class PlaybackMenuCloseTask implements Runnable {
   final PlaybackMenuController owner;

   PlaybackMenuCloseTask(PlaybackMenuController owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      this.owner.dismissMenu();
   }
}
