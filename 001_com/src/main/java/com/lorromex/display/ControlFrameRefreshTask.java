/*
 * Runs a refresh pass: unless updateMaxTimeState reports true or mic detection is running, it
 * clears the frame's enabled flag once, then either deactivates an active chroma key button or
 * returns the voice option button from busy to its normal state.
 */
package com.lorromex.display;

class ControlFrameRefreshTask implements Runnable {
   final ControlFrameV2 owner;

   ControlFrameRefreshTask(ControlFrameV2 frame) {
      this.owner = frame;
   }

   @Override
   public void run() {
      if(!this.owner.updateMaxTimeState() && !this.owner.micDetecting) {
         if(!this.owner.enabled) {
            return;
         }

         this.owner.enabled = false;
         if(this.owner.chromaKeyButton != null && this.owner.chromaKeyButton.isActive()) {
            this.owner.chromaKeyButton.setActive(false);
            return;
         }

         EditButton button = (EditButton)this.owner.recordOptionButtons.get(ControlFrameV2.RecordOptionType.voice);
         if(button != null) {
            button.setBusy(false);
            button.refreshState(false);
         }
      }

   }
}
