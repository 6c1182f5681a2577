/*
 * Repaints the component whenever it gains or loses focus, but only when the frame's
 * allowsFocusChange approves the event.
 */
package com.lorromex.display;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class DraggableFocusListener extends FocusAdapter {

    final DraggableFrame frame;
    DraggableFocusListener(DraggableFrame frame) {
        
        this.frame = frame;
    }
    
    @Override
    public void focusGained(FocusEvent evt) {
        if (frame.allowsFocusChange(evt)) {
            evt.getComponent().repaint();
        }
    }

    @Override
    public void focusLost(FocusEvent evt) {
        if (frame.allowsFocusChange(evt)) {
            evt.getComponent().repaint();
        }
    }
}
