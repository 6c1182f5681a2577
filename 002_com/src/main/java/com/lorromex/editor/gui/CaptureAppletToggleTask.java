package com.lorromex.editor.gui;

import com.lorromex.capture.CaptureApplet;
import com.lorromex.common.BooleanToggle;

class CaptureAppletToggleTask extends BooleanToggle
{
  final CaptureApplet applet;
  final ActionPanel owner;

  CaptureAppletToggleTask(ActionPanel panel, boolean flag, CaptureApplet applet)
  {
    super(flag);
    this.owner = panel;
    this.applet = applet;
  }

  /**
   * Applies the click display setting, then redraws playback so the change shows at once.
   */
  @Override
  protected void onToggle(boolean flag) {
    applet.setShowClicks(flag);
    applet.updatePlayback(true);
  }
}
