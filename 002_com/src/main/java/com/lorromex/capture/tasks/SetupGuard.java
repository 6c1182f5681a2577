package com.lorromex.capture.tasks;

import com.lorromex.TrackListener;

// helper class used to take care of the details of notifying when we get the
// first sound in a setup only.
class SetupGuard implements TrackListener {
  final ScriptCaptureTask owner; // capture controller we're working for

  SetupGuard(ScriptCaptureTask owner) {
    this.owner = owner;
  }

  // TrackListener methods
  public boolean isSilent() {
    // only the first call notifies the display
    if (!owner.started2) {
      owner.started2 = true;
      owner.display.repaint2();
    }
    return true;
  }

  public void onTrackChanged(int seconds) {
    // ignore
  }

  public void onEnd() {
    // ignore
  }
}
