/*
 * Takes the colour currently shown on the side bar colour panel as the capture applet's playback
 * colour and redraws the playback; the panel's background serves as the stored colour choice.
 */
package com.lorromex.editor.gui;

import com.lorromex.capture.CaptureApplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BackgroundApplyAction implements ActionListener {
  final ActionPanel owner;
  final CaptureApplet applet;

  BackgroundApplyAction(ActionPanel owner,
                        CaptureApplet applet) {
    this.owner = owner;
    this.applet = applet;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    this.applet.setPlaybackColor(this.owner.sideBarColorPanel.getBackground());
    this.applet.updatePlayback(true);
  }
}
