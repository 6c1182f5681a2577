/*
 * Handles the user's answer to the prompt about cleaning up invalid recordings. True deletes and
 * exits; false deletes and starts over. In both cases the recorder is reset afterwards.
 */
package com.lorromex.display;

import com.lorromex.common.Logger3;
import com.lorromex.common.ResultCallback;

import java.awt.EventQueue;

class CleanupChoiceHandler implements ResultCallback {
  final ControlFrame controlFrame;
  
  CleanupChoiceHandler(final ControlFrame controlFrame) {
    this.controlFrame = controlFrame;
  }

  public void onCleanupChoice(Boolean value) {
    Logger3.log("==== User clicked option to clean up invalid: "
        + (value ? "Delete and exit" : "Delete and start over"));

    // The recorder clean-up must run before resetRecorder, because the reset replaces the state
    // that the clean-up works on.
    if (value) {
      controlFrame.recorder.cleanUpForExit();
    } else {
      controlFrame.recorder.cleanUpForRestart();
    }
    controlFrame.resetRecorder();

    // The exit is queued for a later event-queue turn, so it runs after this callback and the
    // reset have returned.
    if (value) {
      EventQueue.invokeLater(new CleanupExitTask(this));
    }
  }

  @Override
  public void onResult(Object value) {
    // The value is unboxed, so it must be a non-null Boolean.
    onCleanupChoice((Boolean) value);
  }
}
