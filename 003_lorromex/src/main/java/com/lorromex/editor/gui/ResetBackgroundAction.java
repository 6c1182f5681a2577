/*
 * Sets the applet's playback colour to the background of the side bar colour swatch and redraws
 * playback.
 */
package com.lorromex.editor.gui;

import com.lorromex.capture.CaptureApplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetBackgroundAction implements ActionListener {
    final ActionPanelController panel;
    final CaptureApplet applet;
    
    ResetBackgroundAction(ActionPanelController panel, CaptureApplet applet){
      this.panel = panel;
      this.applet = applet;
    }
    public void actionPerformed(ActionEvent arg0) {
      // The colour is read from the swatch at click time, so it always matches the swatch's
      // current choice rather than a stored copy.
      applet.setPlaybackColor(panel.sideBarColorPanel.getBackground());
      applet.updatePlayback(true);
    }
  }
