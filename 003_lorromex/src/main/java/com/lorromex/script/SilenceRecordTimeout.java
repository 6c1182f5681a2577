package com.lorromex.script;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Ends the silence sample recording when its time is up, then has the sample checked.
 */
class SilenceRecordTimeout implements ActionListener
{
   final SilenceRecordListener parent;

   SilenceRecordTimeout(final SilenceRecordListener parent) {
      this.parent = parent;
   }

   public void actionPerformed(final ActionEvent actionEvent) {
      this.parent.owner.recorder.stopRecording();
      EventQueue.invokeLater(new SilenceStateTask(this));
   }
}
