/*
 * Refreshes the shared tracker's stored size and screen location whenever the tracked component
 * itself moves or is resized, so restoring focus uses current bounds.
 */
package com.lorromex.common.focus;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ComponentBoundsUpdater extends ComponentAdapter {
	final FocusBoundsTracker tracker;

	ComponentBoundsUpdater( final FocusBoundsTracker tracker ) {
        this.tracker = tracker;
	}
	
	@Override
    public void componentResized(ComponentEvent e) {
        tracker.updateBounds();
    }
    
	@Override
    public void componentMoved(ComponentEvent e) {
        tracker.updateBounds();
    }
}
