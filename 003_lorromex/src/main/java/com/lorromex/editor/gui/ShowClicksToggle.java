/*
 * A toggle that sets the applet's click display to its new state and then redraws playback.
 * Because of the redraw, the preview shows the change straight away.
 */
package com.lorromex.editor.gui;

import com.lorromex.capture.CaptureApplet;
import com.lorromex.common.ToggleBase;

class ShowClicksToggle extends ToggleBase {
    final ActionPanelController panel;
    final CaptureApplet captureApplet;
    
    ShowClicksToggle(ActionPanelController panel, boolean isOn, CaptureApplet captureApplet) {
      super(isOn);
      this.panel = panel;          
      this.captureApplet = captureApplet;
    }

    @Override
    protected void onToggle(boolean newState) {
      // Unlike HideOverlayToggle, the state is passed through unchanged: true shows clicks.
      captureApplet.setShowClicks(newState);
      captureApplet.updatePlayback(true);
    }
}
