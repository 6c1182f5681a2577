/*
 * Reruns the swatch button UI's visual state update on property changes. The UI registers this
 * listener for the mouse rollover key only.
 */
package com.lorromex.display.paintpicker;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class SwatchButtonPropertyListener implements PropertyChangeListener{


    final SwatchButtonUI owner;

    SwatchButtonPropertyListener(SwatchButtonUI uiPart) {
        this.owner = uiPart;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        owner.updateVisualState();
    }

}
