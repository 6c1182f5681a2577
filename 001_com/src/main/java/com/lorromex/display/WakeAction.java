/*
 * Shows the activated button's own tooltip at once.
 */
package com.lorromex.display;

class WakeAction implements ActivationListener {
   final ControlFrameV2 frame;

   WakeAction(ControlFrameV2 frame) {
      this.frame = frame;
   }

   @Override
   public void onActivate(EditButton b) {
      b.showToolTipNow();
   }
}
