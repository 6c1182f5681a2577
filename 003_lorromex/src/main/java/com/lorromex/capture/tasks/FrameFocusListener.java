package com.lorromex.capture.tasks;

import com.lorromex.display.OverlayWindow;
import com.lorromex.display.ScreencastFrameDisplay;
import com.lorromex.display.WindowFocusHandler;

class FrameFocusListener extends WindowFocusHandler
{
  FrameFocusListener(DemoCaptureTask owner)
  {
    this.owner = owner;
  }

  final DemoCaptureTask owner;

  @Override
  public void onFocusLost(OverlayWindow frame, boolean temporary)
  {
    // Focus changes of the controls window itself are ignored; only other windows toggle the
    // controls' focused state.
    if (frame != owner.controls)
      owner.controls.setFocused(false);
  }

  @Override
  public void onFocusGained(OverlayWindow frame, boolean temporary)
  {
    if (frame != owner.controls)
    {
      owner.positionControls();

      // Controls take focus unless anchored, in capture state and without a recorder display, all
      // at once.
      if ((!owner.anchored) ||
          (owner.preferences.getState() != ScreencastFrameDisplay.State.capture) ||
          (owner.recorder.getDisplay() != null))
        owner.controls.setFocused(true);
    }
  }
}
