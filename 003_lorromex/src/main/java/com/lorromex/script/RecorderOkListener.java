/*
 * Logs a click on the recorder's OK button and passes it on to onOkClicked.
 */
package com.lorromex.script;

import com.lorromex.common.Logger;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RecorderOkListener implements ActionListener
{
   final ScriptRecorder recorder;

   RecorderOkListener(final ScriptRecorder recorder) {
      this.recorder = recorder;
   }

   public void actionPerformed(final ActionEvent actionEvent) {
      Logger.log((Object)"==== ScriptRecorder button: OK");
      this.recorder.onOkClicked();
   }
}
