/*
 * Refreshes the shared tracker's stored size and screen location whenever an ancestor of the
 * tracked component moves or is resized, because either can shift its position.
 */
package com.lorromex.common.focus;

import java.awt.event.HierarchyBoundsAdapter;
import java.awt.event.HierarchyEvent;

class AncestorBoundsUpdater extends HierarchyBoundsAdapter {

    final FocusBoundsTracker tracker;
    
	AncestorBoundsUpdater( final FocusBoundsTracker tracker ) {
        this.tracker = tracker;
    }

	@Override
	public void ancestorMoved(HierarchyEvent e) {
		tracker.updateBounds();
    }

	@Override
    public void ancestorResized(HierarchyEvent e) {
		tracker.updateBounds();
    }
}
