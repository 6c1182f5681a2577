/*
 * Repaints the slider whenever the color model's paint changes, since the track gradient and the
 * thumb are drawn from that color. The repaint is skipped while the UI has no slider.
 */
package com.lorromex.display.paintpicker;

import com.lorromex.common.swing.PaintChangeListener;

import javax.swing.event.ChangeEvent;

class OpacitySliderRepaintListener implements PaintChangeListener {

    final OpacitySliderUI owner;

    OpacitySliderRepaintListener(OpacitySliderUI uiPart) {
        this.owner = uiPart;
    }

    @Override
    public void paintChanged(ChangeEvent e, boolean async) {
        if (owner.getSlider() != null)
            owner.getSlider().repaint();
    }
}
