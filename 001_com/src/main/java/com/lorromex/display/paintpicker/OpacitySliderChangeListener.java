/*
 * Relays each slider state change to the owning opacity slider UI's tooltip refresh, which shows
 * or hides the tooltip depending on mouse activity.
 */
package com.lorromex.display.paintpicker;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class OpacitySliderChangeListener implements ChangeListener{

    final OpacitySliderUI owner;

    OpacitySliderChangeListener(OpacitySliderUI uiPart) {
        this.owner = uiPart;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        owner.refreshTooltip();  // so the tooltip changes when the slider moves
    }
}
