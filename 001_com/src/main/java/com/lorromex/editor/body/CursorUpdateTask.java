/*
 * Switches the preview's floating window between the wait cursor and the default cursor as a
 * queueable Runnable, and does nothing while no floating window exists.
 */
package com.lorromex.editor.body;

import java.awt.Cursor;

class CursorUpdateTask implements Runnable
{
    /**
     * True selects the wait cursor; false restores the default one.
     */
    final boolean visible;
    final PublishCallbackAdapter owner;
    
    CursorUpdateTask(PublishCallbackAdapter adapter, boolean waiting)
    {
        owner = adapter;visible = waiting;
    }
    
    @Override
    public void run() {
        if (this.owner.body.floatingWindow == null) {
            return;
        }
        
        if (this.visible) {
            this.owner.body.floatingWindow.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        } else {
            this.owner.body.floatingWindow.setCursor(Cursor.getDefaultCursor());
        }
    }
}
