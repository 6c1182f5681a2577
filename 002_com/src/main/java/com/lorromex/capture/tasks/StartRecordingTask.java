package com.lorromex.capture.tasks;

import com.lorromex.AudioFiles;
import com.lorromex.CaptureService;
import com.lorromex.display.ScreencastFrameDisplay;

import java.awt.Rectangle;

/**
 * Resets the owner's recorder and encoder and starts a new recording, with an optional countdown
 * and an optional pause afterwards.
 */
class StartRecordingTask implements Runnable {
  final ScriptCaptureTask owner; // guy handling the start for
  final boolean withCountdown;
  final boolean pauseAfter;

  StartRecordingTask(ScriptCaptureTask owner, boolean withCountdown, boolean pauseAfter) {
    this.owner = owner;
    this.withCountdown = withCountdown;
    this.pauseAfter = pauseAfter;
  }

  public void run() {
    // Set first so the encoder close and recorder reset below are not taken as a stop.
    owner.ignoreStop = true; // ignore stop messages from here on
    owner.removeListener();
    owner.recorder.reset();
    if (!withCountdown) {
      owner.settings.setState(ScreencastFrameDisplay.State.setup);
    } else {
      owner.settings.setState(ScreencastFrameDisplay.State.pause);
    }

    // if we're doing a countdown then get rid of the old recording before getting started
    if (withCountdown) {
      // A countdown start throws away all earlier recording and restarts the countdown display at
      // zero.
      CaptureService.truncateTo(owner.captureName, 0);
      owner.settings.setProperty("som.*.countdown.time", "0"); // start at 0
    }
    owner.durationMs = AudioFiles.getDuration(owner.captureName);

    if (owner.hasDataAt(owner.frameIndex)) {
      // restore the stored capture area for this frame
      if (owner.frameCache.containsKey(owner.frameIndex)) {
        owner.sourceSelection.setBounds((Rectangle) owner.frameCache.get(owner.frameIndex));
      }
    }
    owner.recorder.start(owner.durationMs, owner.durationMs, owner, withCountdown);
    if (withCountdown) {
      // Set after the recorder starts, so the countdown shows from 3.
      owner.settings.setProperty("som.*.countdown.time", "3"); // count down
    }
    owner.addListener();
    owner.positionWindow();
    owner.display.setVisible2(true);
    if (pauseAfter) {
      owner.recorder.setPausedLater(true);
    }
  }
}
