/*
 * On webcam menu close, records the time in lastOpened and clears the frame's webcamMenu reference
 * set by MicSelectedListener.
 */
package com.lorromex.display;

class WebcamMenuClosedListener implements MenuControlListener {
   final WebcamMenuAction owner;

   WebcamMenuClosedListener(WebcamMenuAction action) {
      this.owner = action;
   }

   @Override
   public void onControl(MenuControl control) {
      this.owner.lastOpened = System.currentTimeMillis();
      this.owner.frame.webcamMenu = null;
   }
}
