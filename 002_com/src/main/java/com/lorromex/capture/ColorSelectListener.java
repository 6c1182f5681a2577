/*
 * When the chooser's OK action fires, sends the chosen color as hex to the callback and disposes
 * the dialog.
 */
package com.lorromex.capture;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;

class ColorSelectListener implements ActionListener {
  final JColorChooser chooser;
  final ColorChooserTask task;

  ColorSelectListener(ColorChooserTask task, JColorChooser chooser) {
    this.task = task;
    this.chooser = chooser;
  }

  public void actionPerformed(ActionEvent e) {
    // getRGB carries alpha in the top byte. Opaque red gives "ffff0000", and dropping the first
    // two characters leaves "ff0000".
    String colorValue = String.format("%x", chooser.getColor().getRGB());
    task.applet.m_jsCallBack.call(task.callbackId, new String[]{colorValue.substring(2) /*Filter alpha*/});
    task.dialog.dispose();
  }
}
