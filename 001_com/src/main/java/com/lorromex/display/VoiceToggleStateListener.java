/*
 * One-shot listener: the first state change unregisters it through the reference kept in
 * VoiceToggleAction and queues StateChangeTask; the Object overload casts and delegates.
 */
package com.lorromex.display;

import java.awt.EventQueue;

class VoiceToggleStateListener implements ScreencastStateSource {
   final VoiceToggleAction parent;

   VoiceToggleStateListener(VoiceToggleAction action) {
      this.parent = action;
   }

   public void onStateChanged(ScreencastFrameDisplay.State state) {
      this.parent.owner.display.removeStateListener(this.parent.listener);
      EventQueue.invokeLater(new StateChangeTask(this));
   }

   public void onStateChanged(Object state) {
      this.onStateChanged((ScreencastFrameDisplay.State)state);
   }
}
