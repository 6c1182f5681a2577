package com.lorromex.editor.gui;

import com.lorromex.capture.CaptureApplet;

import javax.swing.JColorChooser;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ColorPreviewListener implements ChangeListener {
  final CaptureApplet applet;
  final JColorChooser chooser;
  final ActionPanel owner;

  ColorPreviewListener(ActionPanel panel, CaptureApplet applet, JColorChooser chooser) {
    this.owner = panel;
    this.applet = applet;
    this.chooser = chooser;
  }

  /**
   * Every change in the chooser is sent to the applet, and playback is redrawn immediately.
   */
  public void stateChanged(ChangeEvent event) {
    this.applet.setPlaybackColor(this.chooser.getColor());
    this.applet.updatePlayback(true);
  }
}
