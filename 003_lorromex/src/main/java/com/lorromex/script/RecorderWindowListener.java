package com.lorromex.script;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the recorder window acts as Cancel.
 */
class RecorderWindowListener extends WindowAdapter
{
   final ScriptRecorder recorder;

   RecorderWindowListener(final ScriptRecorder recorder) {
      this.recorder = recorder;
   }

   @Override
   public void windowClosing(final WindowEvent e) {
      this.recorder.onCancelClicked();
   }
}
