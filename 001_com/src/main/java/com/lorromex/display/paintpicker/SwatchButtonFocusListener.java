/*
 * Reruns the swatch button UI's visual state update on both focus gain and focus loss, since the
 * pressed ring uses half alpha while the button has focus.
 */
package com.lorromex.display.paintpicker;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class SwatchButtonFocusListener implements FocusListener{

    final SwatchButtonUI owner;

    SwatchButtonFocusListener(SwatchButtonUI uiPart) {
        this.owner = uiPart;
    }

    @Override
    public void focusGained(FocusEvent e) {
        owner.updateVisualState();        
    }

    @Override
    public void focusLost(FocusEvent e) {
        owner.updateVisualState();        
    }
    
}
