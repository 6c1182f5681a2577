/*
 * Button action bound to one webcam-with-screen capture type; activating the button asks the owner
 * frame to apply that webcam size, passing the button itself along.
 */
package com.lorromex.display;

import com.lorromex.common.CaptureState.CaptureWebcamWithScreenType;

class CaptureTypeButtonAction implements ActivationListener {
   final CaptureWebcamWithScreenType captureType;
   final ControlFrameV2 owner;

   CaptureTypeButtonAction(ControlFrameV2 frame, CaptureWebcamWithScreenType type) {
      this.owner = frame;
      this.captureType = type;
   }

   @Override
   public void onActivate(EditButton button) {
      this.owner.setWebcamSize(this.captureType, button);
   }
}
