/*
 * Writes the colour shown on the options panel's swatch into the capture's zoom settings, then
 * redraws the playback. The settings are read and saved back through a SelectionStore keyed by the
 * applet's capture id.
 */
package com.lorromex.editor.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.lorromex.capture.CaptureApplet;
import com.lorromex.modify.SelectionStore;
import com.lorromex.modify.ZoomInfo;

class BackgroundColorAction implements ActionListener {
  final EditorOptionsPanel owner;
  final CaptureApplet applet;

  BackgroundColorAction(EditorOptionsPanel owner,
                        CaptureApplet applet) {
    this.owner = owner;
    this.applet = applet;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    final SelectionStore store = new SelectionStore(this.applet.getCaptureId());
    final ZoomInfo info = store.getZoomInfo();
    // Only backgroundColor changes; every other zoom field is written back as it was read.
    info.backgroundColor = this.owner.colorSwatch.getBackground();
    store.setZoomInfo(info);
    this.applet.updatePlayback(true);
  }
}
