/*
 * Reruns the swatch button UI's visual state update whenever the button model changes, so the
 * pressed and selected rings follow it.
 */
package com.lorromex.display.paintpicker;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SwatchButtonChangeListener implements ChangeListener{

    final SwatchButtonUI owner;

    SwatchButtonChangeListener(SwatchButtonUI uiPart) {
        this.owner = uiPart;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        owner.updateVisualState();        
    }
}
