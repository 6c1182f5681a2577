/*
 * When run, points the given floating window at the current add-button bounds from OverlayBase;
 * the bounds are read at run time, not at construction.
 */
package com.lorromex.edit.tools;

import com.lorromex.display.FloatingWindow;

/**
 * Points the floating window at the add button bounds.
 */
class FloatingWindowUpdater implements Runnable {
    final FloatingWindow window;
    final OverlayBase overlayBase;
    
    FloatingWindowUpdater(OverlayBase overlayBase, FloatingWindow window) {
        this.overlayBase = overlayBase;
        this.window = window;
    }
    
    @Override
    public void run() {
        window.pointAt( overlayBase.getAddButtonBounds() );
    }
}
