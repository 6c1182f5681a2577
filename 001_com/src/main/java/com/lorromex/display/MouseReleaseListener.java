/*
 * Global AWT listener that waits for the release of one mouse button, forwards it to the frame's
 * mouseReleased, then removes itself so it acts only once. The cast assumes it was registered only
 * for mouse events.
 */
package com.lorromex.display;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;

class MouseReleaseListener implements AWTEventListener {
    final DraggableFrame frame;
    final int button;
    
    MouseReleaseListener(DraggableFrame frame, int button) {
        this.frame = frame;
        this.button = button;
    }
    
    @Override
    public void eventDispatched(AWTEvent event) {

        MouseEvent m = (MouseEvent) event;
        
        if (m.getID() != MouseEvent.MOUSE_RELEASED) {
            return;
        }
        
        if (m.getButton() != button) {
            return;
        }
        
        frame.mouseReleased(m);
        Toolkit.getDefaultToolkit().removeAWTEventListener(this);
    }
}
