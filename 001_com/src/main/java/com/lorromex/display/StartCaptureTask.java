/*
 * Marks the audio and screen buttons busy where present, then shows the named message at the menu
 * button, with StartCaptureCallback as its follow-up step leading to DisableOverlaysTask.
 */
package com.lorromex.display;

class StartCaptureTask implements Runnable {
   final String name;
   final ControlFrameV2 owner;

   StartCaptureTask(ControlFrameV2 frame, String name) {
      this.owner = frame;
      this.name = name;
   }

   @Override
   public void run() {
      if(this.owner.audioButton != null) {
         this.owner.audioButton.setBusy(true);
      }

      if(this.owner.screenButton != null) {
         this.owner.screenButton.setBusy(true);
      }

      this.owner.controlOverlay.showMessage(this.name, this.owner.menuButton, null, 0, null, new StartCaptureCallback(this));
   }
}
