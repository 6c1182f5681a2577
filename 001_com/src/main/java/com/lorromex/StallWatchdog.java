/*
 * Timer task that marks a capture as hung and stops its line when the owner's elapsedMillis has
 * not changed since the previous check.
 */
package com.lorromex;

import com.lorromex.common.Logger3;

import java.util.TimerTask;

class StallWatchdog extends TimerTask {
  long lastElapsed = -1;
  final CaptureThread thread;

  StallWatchdog(CaptureThread thread) {
    this.thread = thread;
  }

  @Override
  public void run() {
    if (lastElapsed == thread.owner.elapsedMillis) {
      Logger3.log(
        "Audio time hasn't progressed so we think something is wrong and will try to kill it.");
      thread.owner.audioHung = true;
      thread.owner.targetLine.stop();
    }
    lastElapsed = thread.owner.elapsedMillis;
  }
}
