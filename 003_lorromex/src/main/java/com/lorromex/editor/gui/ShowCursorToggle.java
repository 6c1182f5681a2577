/*
 * A toggle whose state decides whether the applet shows the mouse pointer. A playback redraw
 * follows each change so the preview reflects it.
 */
package com.lorromex.editor.gui;

import com.lorromex.capture.CaptureApplet;
import com.lorromex.common.ToggleBase;

class ShowCursorToggle extends ToggleBase {
    final ActionPanelController owner;
    final CaptureApplet captureApplet;
  
    ShowCursorToggle(ActionPanelController owner, boolean currentValue, CaptureApplet captureApplet) {
      super(currentValue);
      this.owner = owner;          
      this.captureApplet = captureApplet;
    }

    @Override
    protected void onToggle(boolean isOn) {
      // The state passes through unchanged; true shows the pointer.
      captureApplet.setShowMouse(isOn);
      captureApplet.updatePlayback(true);
    }
}
