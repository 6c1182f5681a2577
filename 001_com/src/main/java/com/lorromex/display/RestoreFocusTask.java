/*
 * Runnable that gives focus back to a key event's component through SOMKeyboardFocusManager, but
 * only when that component is not already the focus owner.
 */
package com.lorromex.display;

import com.lorromex.common.focus.SOMKeyboardFocusManager;

import java.awt.event.KeyEvent;

class RestoreFocusTask implements Runnable {

    final DraggableFrame frame;
    final KeyEvent event;
    RestoreFocusTask(DraggableFrame frame, KeyEvent event) {
        
        this.frame = frame;
        this.event = event;
    }
    
    @Override
    public void run() {

        // try to get the focus back again
        if (!event.getComponent().isFocusOwner()) {
            SOMKeyboardFocusManager.focusComponent(event.getComponent());
        } 
    }
}
