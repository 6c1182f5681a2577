/*
 * Copies the checkbox's selected state into the capture applet's show-mouse option on each
 * checkbox action. It then calls updatePlayback(true) so playback picks up the change; the owner
 * field is held but not read here.
 */
package com.lorromex.editor.body;

import com.lorromex.capture.CaptureApplet;
import com.lorromex.common.Logger;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

class MouseCursorListener implements ActionListener {
  final JCheckBox checkBox;

  final CaptureApplet applet;

  final CheckboxInitializer owner;

  MouseCursorListener(CheckboxInitializer owner,
      JCheckBox rsCursor, CaptureApplet applet) {
    this.owner = owner;
    checkBox = rsCursor;
    this.applet = applet;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    Logger.info((Object) ("==== Setting mouse cursor option: "+checkBox.isSelected()));
    applet.setShowMouse(checkBox.isSelected());
    applet.updatePlayback(true);
  }
}
