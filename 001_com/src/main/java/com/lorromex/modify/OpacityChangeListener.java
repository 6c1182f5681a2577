/*
 * Keeps DrawSettingsPanel's opacity label and preview in step with its slider, and passes a set
 * listener the value as a fraction, e.g. 40 becomes 0.4.
 */
package com.lorromex.modify;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class OpacityChangeListener implements ChangeListener {
  final DrawSettingsPanel owner;

  OpacityChangeListener(DrawSettingsPanel owner) {
    this.owner = owner;
  }

  @Override
  public void stateChanged(ChangeEvent e) {
    owner.opacityValue.setText(String.valueOf(owner.opacitySlider.getValue()) + "%");
    owner.repaintPreview();
    if (owner.listener != null) {
      owner.listener.opacityChanged(owner.opacitySlider.getValue() / 100f);
    }
  }

}
