/*
 * Ends a drag that is still showing when a plain mouse move arrives, by dropping the component at
 * the owner's last point in its source container.
 */
package com.lorromex.display;

import com.lorromex.common.Logger3;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class StopDragOnMouseMove extends MouseAdapter {

    final DragMouseAdapter owner;
    StopDragOnMouseMove(DragMouseAdapter owner) {
        
        this.owner = owner;
    }
    
    @Override
    public void mouseMoved(MouseEvent e) {

        // mouseMoved fires only with no button held, so a visible drag window at this point means
        // the release was never handled.
        if ((owner).dragWindow.isVisible()) {
            
            Logger3.debug((Object) "Draw window visible but getting mouse move on non-drag so making sure to stop drag!");
            owner.dropComponent(owner.sourceContainer, owner.lastPoint);
        }
        
    }
}
