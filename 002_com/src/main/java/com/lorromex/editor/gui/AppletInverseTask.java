/*
 * Toggle that shows the webcam in the capture applet's playback while its state is off and hides
 * it while on, then redraws the playback.
 */
package com.lorromex.editor.gui;

import com.lorromex.capture.CaptureApplet;
import com.lorromex.common.BooleanToggle;

class AppletInverseTask extends BooleanToggle {
  final ActionPanel owner;
  final CaptureApplet applet;

  AppletInverseTask(ActionPanel owner, boolean isSelected, CaptureApplet applet) {
    super(isSelected);
    this.owner = owner;
    this.applet = applet;
  }

  @Override
  protected void onToggle(boolean newState) {
    this.applet.setShowWebCam(!newState);
    this.applet.updatePlayback(true);
  }
}
