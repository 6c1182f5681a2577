/*
 * Callback for a webcam layout change between two capture types. On a result it stores the
 * webcam's type, location and size under the frame's current position, then finishes a pending big
 * toggle by starting internal audio. Nothing happens while the webcam is hidden.
 */
package com.lorromex.display;

import com.lorromex.common.CaptureState.CaptureWebcamWithScreenType;
import com.lorromex.common.ResultCallback;

import java.awt.Point;
import java.awt.Rectangle;

class LayoutChangeListener implements ResultCallback {
   final CaptureWebcamWithScreenType oldType;
   final CaptureWebcamWithScreenType newType;
   final ControlFrameV2 owner;

   LayoutChangeListener(ControlFrameV2 frame, CaptureWebcamWithScreenType oldType, CaptureWebcamWithScreenType newType) {
      this.owner = frame;
      this.oldType = oldType;
      this.newType = newType;
   }

   public void onLayoutChanged(Rectangle bounds) {
      if(!this.owner.hideWebCam) {
         // Leaving the big type while a pause overlay exists toggles the overlay off and on again,
         // so it is shown anew for the new layout.
         if(this.oldType == CaptureWebcamWithScreenType.big && this.newType != CaptureWebcamWithScreenType.big && this.owner.pauseOverlay != null) {
            this.owner.pauseOverlay.setOverlayVisible(false);
            this.owner.pauseOverlay.setOverlayVisible(true);
         }

         // The location is read from the webcam window, while the size comes from the reported
         // bounds.
         Point location = this.owner.webCamWindow.getLocation();
         this.owner.captureState.setWebCamType(this.owner.position, this.oldType);
         this.owner.captureState.setWebCamLocation(this.owner.position, location);
         this.owner.captureState.setWebCamSize(this.owner.position, bounds.getSize());
         if(this.owner.bigToggled) {
            this.owner.startInternalAudio();
            this.owner.bigToggled = false;
         }
      }

   }

   @Override
   public void onResult(Object result) {
      this.onLayoutChanged((Rectangle)result);
   }
}
