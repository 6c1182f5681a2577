package com.lorromex.script;

import com.lorromex.common.Logger;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Done is shown on the record page, where OK's handling closes the recorder.
 */
class RecorderDoneListener implements ActionListener
{
   final ScriptRecorder recorder;

   RecorderDoneListener(final ScriptRecorder recorder) {
      this.recorder = recorder;
   }

   public void actionPerformed(final ActionEvent actionEvent) {
      Logger.log((Object)"==== ScriptRecorder button: Done");
      this.recorder.onOkClicked();
   }
}
