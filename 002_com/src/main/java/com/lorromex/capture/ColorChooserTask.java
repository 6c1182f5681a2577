/*
 * Shows a modal Swing color chooser seeded with the given color and reports the outcome to the
 * applet's JavaScript callback under callbackId. The chooser's change, select and picker listeners
 * all get this task. ColorSelectListener disposes the dialog through the field, which is why it is
 * assigned before the dialog is shown.
 */
package com.lorromex.capture;

import com.lorromex.common.ColorChooserUtils;
import com.lorromex.common.Log;

import java.awt.Color;

import javax.swing.JColorChooser;
import javax.swing.JDialog;

class ColorChooserTask implements Runnable {
  final CaptureApplet applet;
  final Color initialColor;
  final String title;
  final String callbackId;
  Color currentColor;
  JDialog dialog;

  ColorChooserTask(CaptureApplet applet, Color c, String title, String callbackId) {
    this.applet = applet;
    initialColor = c;
    this.title = title;
    this.callbackId = callbackId;
    currentColor = initialColor;
  }

  public void run() {
    try {
      final JColorChooser colorChooser = new JColorChooser(currentColor);
      colorChooser.getSelectionModel().addChangeListener(new ColorChangeListener(this, colorChooser));
      ColorChooserUtils.customize(colorChooser);
      dialog =
          JColorChooser.createDialog(null, title, true, colorChooser, new ColorSelectListener(this, colorChooser),
              new ColorPickerListener(this));
      // The dialog is modal, so this call blocks until the dialog closes.
      dialog.setVisible(true);
    } catch (Exception e) {
      Log.error(e);
      // Any failure while building or showing the dialog reports -1 to the callback.
      applet.m_jsCallBack.call(callbackId, new String[]{"-1"});
    }
  }
}
