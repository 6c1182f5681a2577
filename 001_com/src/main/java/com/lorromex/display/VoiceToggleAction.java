/*
 * Tool action that clears the frame's enabled flag, enables and focuses the record button,
 * activates the control overlay and triggers recording. It registers a one-shot state listener
 * before triggerRecord and stores it so the listener can remove itself.
 */
package com.lorromex.display;

import java.awt.event.InputEvent;

class VoiceToggleAction implements ControlListener {
   ScreencastStateSource listener;
   final ControlFrameV2 owner;

   VoiceToggleAction(ControlFrameV2 frame) {
      this.owner = frame;
   }

   @Override
   public boolean performAction(ToolItem item, InputEvent event) {
      this.owner.enabled = false;
      this.owner.recordButton.setDisabled(false);
      this.owner.recordButton.setFocusable(true);
      this.owner.controlOverlay.setActive(true);
      this.owner.display.addStateListener(this.listener = new VoiceToggleStateListener(this));
      this.owner.triggerRecord();
      return true;
   }
}
