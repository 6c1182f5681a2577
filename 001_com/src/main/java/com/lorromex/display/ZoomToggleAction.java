/*
 * Toggles the webcam window between its saved size and a compact view 340 wide, switching the
 * control layout and moving the controls to match.
 */
package com.lorromex.display;

import com.lorromex.display.ScreencastFrameDisplay.State;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.InputEvent;

class ZoomToggleAction implements ActivationListener {
   /**
    * Size before zooming in, restored on zoom out.
    */
   Dimension savedSize;
   /**
    * Location of the compact window when last left; reused so the next zoom in returns there.
    */
   Point savedLocation;
   /**
    * Set when zooming in disabled the delay warning, so zooming out re-enables only what it turned
    * off.
    */
   boolean reenableButton;
   final ControlFrameV2 frame;

   ZoomToggleAction(ControlFrameV2 frame) {
      this.frame = frame;
   }

   @Override
   public void onActivate(EditButton button) {
      button.toggleTabbed();
      int zoomWidth;
      if (button.isTabbed()) {
         this.savedSize = this.frame.webCamWindow.getWindowSize();
         // An open settings panel in setup is closed by clicking its button.
         if (this.frame.display.getState() == State.setup && this.frame.settingsButton.getToggled()) {
            this.frame.settingsButton.click((InputEvent)null);
         }

         if (this.frame.delayWarningButton != null && this.frame.delayWarningButton.isEnabled()) {
            this.frame.delayWarningButton.setEnabled(false);
            this.reenableButton = true;
         }

         zoomWidth = 340;
         // Height keeps the aspect ratio with integer division, e.g. 640x480 gives 480*340/640 =
         // 255.
         int zoomHeight = this.savedSize.height * zoomWidth / this.savedSize.width;
         this.frame.webCamWindow.setSize2(zoomWidth, zoomHeight);
         this.frame.compactLayout = true;
         if (this.frame.display.getState() != State.setup) {
            this.frame.relayout();
         }

         if (this.savedLocation != null) {
            this.frame.moveWebcamTo(this.savedLocation);
         } else {
            this.frame.positionControlsBelowWebCam();
         }
      } else {
         this.savedLocation = this.frame.webCamWindow.getLocation();
         this.frame.compactLayout = false;
         if (this.frame.display.getState() != State.setup) {
            this.frame.relayout();
         }

         if (this.reenableButton) {
            this.frame.delayWarningButton.setEnabled(true);
            this.reenableButton = false;
         }

         this.frame.webCamWindow.setSize3(this.savedSize);
         this.frame.positionControlsBelowWebCam();
      }

   }
}
