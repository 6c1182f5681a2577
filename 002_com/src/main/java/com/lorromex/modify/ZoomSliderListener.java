/*
 * Keeps the draw style panel in step with its opacity slider.
 */
package com.lorromex.modify;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ZoomSliderListener implements ChangeListener {
    final DrawStylePanel owner;
  
    ZoomSliderListener(DrawStylePanel owner) {
        this.owner = owner;
    }
  
    public void stateChanged(ChangeEvent e) {
        // A slider value of 65 shows as "65%", repaints the preview and passes 0.65 to the panel's
        // listener.
        owner.opacityValueLabel.setText(String.valueOf(owner.opacitySlider.getValue()) + "%");
        owner.repaintPreview();
        owner.listener.setValue(owner.opacitySlider.getValue()/100f);
    }
}
