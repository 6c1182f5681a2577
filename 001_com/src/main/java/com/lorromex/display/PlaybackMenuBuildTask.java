/*
 * Builds the playback menu on the event thread after the controller's constructor has queued it.
 */
package com.lorromex.display;

class PlaybackMenuBuildTask implements Runnable {
   final PlaybackMenuController owner;

   PlaybackMenuBuildTask(PlaybackMenuController owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      this.owner.buildMenu();
   }
}
