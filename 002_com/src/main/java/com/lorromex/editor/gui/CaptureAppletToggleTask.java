/*
 * When onToggle is called, passes the new show-clicks state to the capture applet and then calls
 * updatePlayback(true) so the change is applied. The initial state goes to the BooleanToggle
 * constructor.
 */
package com.lorromex.editor.gui;

import com.lorromex.capture.CaptureApplet;
import com.lorromex.common.BooleanToggle;

class CaptureAppletToggleTask extends BooleanToggle
{
  final CaptureApplet applet;
  final ActionPanel owner;

  CaptureAppletToggleTask(ActionPanel panel, boolean showClicks, CaptureApplet applet)
  {
    super(showClicks);
    this.owner = panel;
    this.applet = applet;
  }

  @Override
  protected void onToggle(boolean showClicks) {
    applet.setShowClicks(showClicks);
    applet.updatePlayback(true);
  }
}
