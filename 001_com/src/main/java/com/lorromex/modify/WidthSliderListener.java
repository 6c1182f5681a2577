/*
 * Change listener for the width slider. On each change it updates the value label, repaints the
 * preview, then passes the new width to the panel's WidthValueListener.
 */
package com.lorromex.modify;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class WidthSliderListener implements ChangeListener {
    final WidthSliderPanel owner;

    WidthSliderListener(WidthSliderPanel owner) {
        this.owner = owner;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        owner.valueLabel.setText(String.valueOf(owner.widthSlider.getValue()));
        owner.repaintPreview();
        owner.listener.onWidthChanged(owner.widthSlider.getValue());
    }
}
