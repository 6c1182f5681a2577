/*
 * Each change in the color chooser becomes the recording's zoom background color: the zoom info is
 * read from the recording's selection store, updated, written back, and then the applet is
 * refreshed.
 */
package com.lorromex.editor.gui;

import com.lorromex.capture.CaptureApplet;
import com.lorromex.modify.SelectionStore;
import com.lorromex.modify.ZoomInfo;

import java.awt.Color;

import javax.swing.JColorChooser;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class BackgroundColorListener2
  implements ChangeListener
{
  final CaptureApplet applet;
  final JColorChooser chooser;
  final EditToolbar owner;

  BackgroundColorListener2(EditToolbar toolbar, CaptureApplet applet, JColorChooser chooser)
  {
    this.owner = toolbar;
    this.applet = applet;
    this.chooser = chooser;
  }

  public void stateChanged(ChangeEvent event)
  {
    SelectionStore store = SelectionStore.getInstance(this.applet.getRecording());
    ZoomInfo info = store.getZoomInfo();
    // new Color(int) ignores the alpha bits of getRGB, so the stored background is always opaque;
    // it is written back before the refresh so the redraw sees it.
    info.backgroundColor = new Color(this.chooser.getColor().getRGB());
    store.setZoomInfo(info);
    this.applet.refresh(true);
  }
}
