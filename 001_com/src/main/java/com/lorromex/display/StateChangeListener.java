/*
 * Hides the chroma key button whenever the display leaves the setup state; entering setup does not
 * show it again here.
 */
package com.lorromex.display;

import com.lorromex.display.ScreencastFrameDisplay.State;

class StateChangeListener implements ScreencastStateSource {
   final ControlFrameV2 frame;

   StateChangeListener(ControlFrameV2 frame) {
      this.frame = frame;
   }

   public void onStateChanged(State state) {
      if (state != State.setup) {
         this.frame.chromaKeyButton.setVisible(false);
      }

   }

   @Override
   public void accept(Object state) {
      this.onStateChanged((State)state);
   }
}
