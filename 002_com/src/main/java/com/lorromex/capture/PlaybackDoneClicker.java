/*
 * Clicks the mic setup's record-and-playback button programmatically; PlaybackRunner posts it to
 * the event queue.
 */
package com.lorromex.capture;

class PlaybackDoneClicker implements Runnable {
   final PlaybackRunner owner;

   PlaybackDoneClicker(PlaybackRunner owner) {
      this.owner = owner;
   }

   public void run() {
      this.owner.owner.setup.recordAndPlaybackButton.doClick();
   }
}
