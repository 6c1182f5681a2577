/*
 * A toggle that hides the webcam overlay when switched on. The applet's webcam display is set to
 * the opposite of the toggle state, and then playback is redrawn.
 */
package com.lorromex.editor.gui;

import com.lorromex.capture.CaptureApplet;
import com.lorromex.common.ToggleBase;

class HideOverlayToggle extends ToggleBase {
    final ActionPanelController panel;
    final CaptureApplet captureApplet;
    
    HideOverlayToggle(ActionPanelController panel, boolean isOn, CaptureApplet captureApplet) {
      super(isOn);
      this.panel = panel;          
      this.captureApplet = captureApplet;
    }

    @Override
    protected void onToggle(boolean newState) {
      // The state is inverted: on means hidden, so the applet receives false.
      captureApplet.setShowWebCam(!newState);
      captureApplet.updatePlayback(true);
    }
  }
