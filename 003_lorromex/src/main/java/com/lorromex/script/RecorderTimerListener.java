/*
 * Swing timer listener that starts a deferred recording once and refreshes the recorder view on
 * every tick.
 */
package com.lorromex.script;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RecorderTimerListener implements ActionListener
{
   final ScriptRecorder recorder;

   RecorderTimerListener(final ScriptRecorder recorder) {
      this.recorder = recorder;
   }

   @Override
   public void actionPerformed(final ActionEvent actionEvent) {
      // The flag is cleared after the start attempt, whatever startRecording returns, so later
      // ticks never start it again.
      if (this.recorder.m_startRecordingOnTimer) {
         this.recorder.startRecording(this.recorder.m_currentSection);
         this.recorder.m_startRecordingOnTimer = false;
      }
      this.recorder.refreshView();
   }
}
