/*
 * Starts recording the room's silence into slot -100 and shows Recording or Error depending on
 * whether the recording started.
 */
package com.lorromex.script;

import com.lorromex.common.Logger;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

class SilenceRecordListener implements ActionListener
{
   final SilenceButtons owner;

   SilenceRecordListener(final SilenceButtons owner) {
      this.owner = owner;
   }

   public void actionPerformed(final ActionEvent actionEvent) {
      Logger.log((Object)"==== Silence button: record");
      // startRecording returns whether recording began. On failure, no timer is started.
      if (this.owner.recorder.startRecording(-100)) {
         this.owner.recorder.m_silenceState = ScriptRecorder.SilenceState.Recording;
         this.owner.recorder.refreshView();
         // A one-shot 3000 ms Swing timer fires SilenceRecordTimeout once, three seconds after the
         // recording starts.
         final Timer timer = new Timer(3000, new SilenceRecordTimeout(this));
         timer.setRepeats(false);
         timer.start();
      }
      else {
         this.owner.recorder.m_silenceState = ScriptRecorder.SilenceState.Error;
         this.owner.recorder.refreshView();
      }
   }
}
