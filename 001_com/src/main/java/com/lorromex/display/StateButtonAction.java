/*
 * State button handler: in setup it activates the screen button when the webcam option is selected
 * and the audio button otherwise; in any other state it toggles webcam-only mode, arming
 * DeferredClearTask as the frame's onSwitchDone beforehand.
 */
package com.lorromex.display;

class StateButtonAction implements ActivationListener {
   final ControlFrameV2 owner;

   StateButtonAction(ControlFrameV2 frame) {
      this.owner = frame;
   }

   @Override
   public void onActivate(EditButton button) {
      ScreencastFrameDisplay.State state = (ScreencastFrameDisplay.State)this.owner.display.getState();
      if(state == ScreencastFrameDisplay.State.setup) {
         if(this.owner.selectOptionType == ControlFrameV2.SelectOptionType.webcam) {
            this.owner.screenButton.activate();
         } else {
            this.owner.audioButton.activate();
         }

      } else {
         boolean capturing = state == ScreencastFrameDisplay.State.capture;
         if(capturing) {
            this.owner.popupPending = !this.owner.webCamOnly;
            this.owner.refreshLayout();
         }

         if(!this.owner.webCamOnly && this.owner.sizeWindow != null) {
            this.owner.sizeWindow.setVisible(false);
         }

         // Set before toggleWebCamOnly runs; capturing decides whether DeferredClearTask later
         // queues the recorder and layout refresh.
         this.owner.onSwitchDone = new DeferredClearTask(this, capturing);
         this.owner.toggleWebCamOnly();
         if(!this.owner.webCamOnly) {
            this.owner.refreshSizeButton();
         }

      }
   }
}
