/*
 * Mirrors DrawSettingsPanel's width slider into its value label, repaints the preview, and passes
 * the raw slider value to the panel's listener when one is set.
 */
package com.lorromex.modify;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class WidthChangeListener implements ChangeListener {
  final DrawSettingsPanel owner;

  WidthChangeListener(DrawSettingsPanel owner) {
    this.owner = owner;
  }

  @Override
  public void stateChanged(ChangeEvent e) {
    owner.widthValue.setText(String.valueOf(owner.widthSlider.getValue()));
    owner.repaintPreview();
    if (owner.listener != null) {
      owner.listener.widthChanged(owner.widthSlider.getValue());
    }
  }
}
