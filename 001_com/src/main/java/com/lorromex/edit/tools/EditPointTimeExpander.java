/*
 * Widens the given edit point by 1000 on each side, not as a transient range, so 5000–8000 becomes
 * 4000–9000. It then reloads positions, updates and refreshes the controls, and saves an editpoint
 * undo step.
 */
package com.lorromex.edit.tools;

import com.lorromex.edit.ValueStore;

class EditPointTimeExpander implements Runnable {
    final ValueStore segment;
    final OverlayBase overlayBase;
    
    EditPointTimeExpander(OverlayBase overlayBase, ValueStore segment) {
        this.overlayBase = overlayBase;
        this.segment = segment;
    }
    
    @Override
    public void run() {
        segment.applyRange(segment.getStart() - 1000L, segment.getEnd() + 1000L, false);
        overlayBase.loadPositions( overlayBase.editControl.getOverlay() );
        overlayBase.updateControls();
        overlayBase.overlayContainer.refresh();
        overlayBase.saveUndo("editpoint");
    }
}
