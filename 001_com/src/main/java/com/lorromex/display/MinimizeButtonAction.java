package com.lorromex.display;

import java.awt.Frame;

/**
 * The webcam window's minimize button: minimizes the recorder's frame, which hides the webcam
 * window and the controls with it.
 */
class MinimizeButtonAction implements ActivationListener {
   final ControlFrameV2 frame;

   MinimizeButtonAction(ControlFrameV2 frame) {
      this.frame = frame;
   }

   @Override
   public void onActivate(EditButton b) {
      Frame parent = this.frame.parentFrame;
      if (parent != null) {
         parent.setExtendedState(parent.getExtendedState() | Frame.ICONIFIED);
      }
   }
}
