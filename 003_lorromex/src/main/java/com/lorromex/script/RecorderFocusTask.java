package com.lorromex.script;

/**
 * Gives the page the keyboard focus once it is shown, so the recorder's keys work at once.
 */
class RecorderFocusTask implements Runnable
{
   final ScriptRecorder recorder;

   RecorderFocusTask(final ScriptRecorder recorder) {
      this.recorder = recorder;
   }

   public void run() {
      this.recorder.m_htmlTextPane.requestFocusInWindow();
   }
}
