/*
 * Sends a button action on to the panel's toggleCaptions with the caption text fixed at
 * construction, so each listener instance serves a single caption.
 */
package com.lorromex.editor.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CaptionActionListener implements ActionListener {
  final String text;
  final ActionPanel owner;

  CaptionActionListener(ActionPanel panel, String s) {
    this.owner = panel;
    this.text = s;
  }

  public void actionPerformed(ActionEvent e) {
    this.owner.toggleCaptions(this.text);
  }
}
