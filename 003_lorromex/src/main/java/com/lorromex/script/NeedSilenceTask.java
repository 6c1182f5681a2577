package com.lorromex.script;

/**
 * Wires the buttons of the silence-sample page once its HTML is shown.
 */
class NeedSilenceTask implements Runnable
{
   final ScriptRecorder recorder;

   NeedSilenceTask(final ScriptRecorder recorder) {
      this.recorder = recorder;
   }

   public void run() {
      new SilenceButtons(this.recorder);
   }
}
