/*
 * Toggle that shows or hides the mouse pointer in the capture applet's playback, following the
 * toggle state directly, and redraws the playback after each change.
 */
package com.lorromex.editor.gui;

import com.lorromex.capture.CaptureApplet;
import com.lorromex.common.BooleanToggle;

class AppletDirectTask extends BooleanToggle {
  final ActionPanel owner;
  final CaptureApplet applet;

  AppletDirectTask(ActionPanel owner, boolean isSelected, CaptureApplet applet) {
    super(isSelected);
    this.owner = owner;
    this.applet = applet;
  }

  @Override
  protected void onToggle(boolean newState) {
    this.applet.setShowMouse(newState);
    this.applet.updatePlayback(true);
  }
}
