/*
 * Relays property changes to the owning opacity slider UI's tooltip refresh. The UI registers this
 * listener for the mouse-active key only.
 */
package com.lorromex.display.paintpicker;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class OpacitySliderPropertyListener implements PropertyChangeListener{

    final OpacitySliderUI owner;

    OpacitySliderPropertyListener(OpacitySliderUI uiPart) {
        this.owner = uiPart;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        owner.refreshTooltip();
    }
}
