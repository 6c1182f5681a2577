/*
 * A toggle that switches the applet's halo display to match its state and then redraws playback.
 * With the redraw, the preview updates as soon as the toggle changes.
 */
package com.lorromex.editor.gui;

import com.lorromex.capture.CaptureApplet;
import com.lorromex.common.ToggleBase;

class ShowKeysToggle extends ToggleBase {
    final ActionPanelController panel;
    final CaptureApplet captureApplet;
    
    ShowKeysToggle(ActionPanelController panel, boolean currentValue, CaptureApplet captureApplet) {
      super(currentValue);
      this.panel = panel;          
      this.captureApplet = captureApplet;
    }

    @Override
    protected void onToggle(boolean isOn) {
      // This keys toggle drives the applet's halo setting; true turns the halo on.
      captureApplet.setShowHalo(isOn);
      captureApplet.updatePlayback(true);
    }
  }
