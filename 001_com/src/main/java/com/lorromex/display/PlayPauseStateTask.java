/*
 * Syncs the record button's playing look to a captured display state: play sets it playing, pause
 * clears it, and any other state leaves it unchanged.
 */
package com.lorromex.display;

import com.lorromex.display.ScreencastFrameDisplay.State;

class PlayPauseStateTask implements Runnable {
   final State state;
   final ControlFrameV2 frame;

   PlayPauseStateTask(ControlFrameV2 frame, State state) {
      this.frame = frame;
      this.state = state;
   }

   @Override
   public void run() {
      if (this.state == State.play) {
         this.frame.recordButton.setPlaying(true);
      } else if (this.state == State.pause) {
         this.frame.recordButton.setPlaying(false);
      }

   }
}
