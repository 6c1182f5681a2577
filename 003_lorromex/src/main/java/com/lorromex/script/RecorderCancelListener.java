/*
 * Logs a click on the recorder's Cancel button and passes it on to onCancelClicked.
 */
package com.lorromex.script;

import com.lorromex.common.Logger;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RecorderCancelListener implements ActionListener
{
   final ScriptRecorder recorder;

   RecorderCancelListener(final ScriptRecorder recorder) {
      this.recorder = recorder;
   }

   public void actionPerformed(final ActionEvent actionEvent) {
      Logger.log((Object)"==== ScriptRecorder button: Cancel");
      this.recorder.onCancelClicked();
   }
}
