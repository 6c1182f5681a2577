/*
 * Whenever the checkbox fires an action, logs its state, applies it as the capture applet's halo
 * setting and then asks the applet to update playback so the change takes effect.
 */
package com.lorromex.editor.body;

import com.lorromex.capture.CaptureApplet;
import com.lorromex.common.Logger;

import javax.swing.JCheckBox;

class MouseHaloToggle implements java.awt.event.ActionListener {
  final JCheckBox checkBox;
  final CaptureApplet applet;
  final CheckboxInitializer owner;

  MouseHaloToggle(CheckboxInitializer p, JCheckBox box, CaptureApplet a) {
    owner = p;
    checkBox = box;
    applet = a;
  }

  public void actionPerformed(java.awt.event.ActionEvent e) {
    Logger.info((Object) ("==== Setting mouse halo option: " + checkBox.isSelected()));
    applet.setShowHalo(checkBox.isSelected());
    applet.updatePlayback(true);
  }
}
