package com.lorromex.capture.tasks;

import com.lorromex.Readiness;
import com.lorromex.display.ScreencastFrameDisplay;

/**
 * Ready while the script task's recorder captures.
 */
class CaptureReadyCheck implements Readiness {
   final ScriptCaptureTask owner;

   CaptureReadyCheck(ScriptCaptureTask owner) {
      this.owner = owner;
   }

   @Override
   public boolean isReady() {
      return this.owner.settings.getState() == ScreencastFrameDisplay.State.capture;
   }
}
