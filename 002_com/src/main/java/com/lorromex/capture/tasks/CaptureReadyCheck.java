package com.lorromex.capture.tasks;

import com.lorromex.Readiness;

/**
 * Readiness is delegated to the script task's recorder.
 */
class CaptureReadyCheck implements Readiness {
   final ScriptCaptureTask owner;

   CaptureReadyCheck(ScriptCaptureTask owner) {
      this.owner = owner;
   }

   @Override
   public boolean isReady() {
      return this.owner.recorder.isReady();
   }
}
