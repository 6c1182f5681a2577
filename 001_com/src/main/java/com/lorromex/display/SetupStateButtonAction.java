/*
 * Opens the chroma key dialog from a button, but only while the display is in the setup state;
 * otherwise the click does nothing.
 */
package com.lorromex.display;

import com.lorromex.display.ScreencastFrameDisplay.State;

class SetupStateButtonAction implements ActivationListener {
   final ControlFrameV2 frame;

   SetupStateButtonAction(ControlFrameV2 frame) {
      this.frame = frame;
   }

   @Override
   public void onActivate(EditButton b) {
      if ((ScreencastFrameDisplay.State)this.frame.display.getState() == State.setup) {
         this.frame.openChromaKeyDialog();
      }

   }
}
