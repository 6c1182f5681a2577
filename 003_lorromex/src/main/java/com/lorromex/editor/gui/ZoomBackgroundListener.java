/*
 * Copies the colour shown in the toolbar's background preview into the capture's stored zoom info
 * and redraws playback. Unlike BackgroundShowListener, it ignores the checkbox and always applies
 * the preview colour.
 */
package com.lorromex.editor.gui;

import com.lorromex.capture.CaptureApplet;
import com.lorromex.modify.SelectionStore;
import com.lorromex.modify.ZoomInfo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ZoomBackgroundListener implements ActionListener {
    final EditToolbar panel;
    final CaptureApplet applet;

    ZoomBackgroundListener(EditToolbar p, CaptureApplet a) {
      panel = p;
      applet = a;
    }

    public void actionPerformed(ActionEvent arg0) {
      SelectionStore ss = SelectionStore.getInstance(applet.getCaptureId());
      ZoomInfo zi = ss.getZoomInfo();
      zi.backgroundColor = panel.backgroundColorPreview.getBackground();
      // Writing the zoom info back makes the store hold the new colour before the redraw reads it.
      ss.setZoomInfo(zi);
      applet.updatePlayback(true);
    }
  }
