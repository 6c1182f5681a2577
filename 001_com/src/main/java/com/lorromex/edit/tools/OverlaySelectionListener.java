/*
 * Keeps OverlayBase in step with overlay events. Removals, selections and non-null additions
 * record the overlay as selectedOverlay. A removal starts a pending save, clearing changedType
 * only if none was already pending. While a save is pending, additions skip reloading the
 * controls, and the next selection ends the pending save and saves undo.
 */
package com.lorromex.edit.tools;

import com.lorromex.edit.display.OverlayEventListener;
import com.lorromex.edit.overlay.Overlay;

class OverlaySelectionListener implements OverlayEventListener {
    
    final OverlayBase overlayBase;
    
    OverlaySelectionListener(OverlayBase overlayBase) {
        this.overlayBase = overlayBase;
    }
    
    @Override
    public void onOverlayAdded(Overlay overlay) {
        
        // A null addition offers the current selectedOverlay to editContext, which is refreshed if
        // it accepts and reset if it does not.
        if (overlay == null) {
            if (overlayBase.editContext.addOverlay(overlayBase.selectedOverlay)) {
                overlayBase.editContext.refresh();
            } else {
                overlayBase.editContext.reset();
            }
            return;
        }
        
        // Every open edit control is disposed before the new overlay's control is shown.
        OverlayBase.disposeAllEditControls();
        
        if (overlay == null) {
            return;
        }
        
        overlayBase.selectedOverlay = overlay;
        // While a save is pending the new overlay is only recorded; reloading waits for
        // onOverlaySelected.
        if (!overlayBase.pendingSave) {
            overlayBase.loadPositions(overlay);
            OverlayBase.showEditControlOf(overlayBase, overlay);
            overlayBase.updateControls();
        }
    }
    
    @Override
    public void onOverlayRemoved(Overlay overlay) {
        overlayBase.selectedOverlay = overlay;
        if (!overlayBase.pendingSave) {
            overlayBase.changedType = null;
            overlayBase.pendingSave = true;
        }
    }
    
    @Override
    public void onOverlaySelected(Overlay overlay) {
        overlayBase.selectedOverlay = overlay;
        // A pending save ends here: reset if the container allows no edits, otherwise reload when
        // there is no edit control window, then save undo for the recorded change.
        if (overlayBase.pendingSave) {
            if (overlayBase.overlayContainer.isNoEdit()) {
                overlayBase.editContext.reset();
                return;
            }
            if (overlayBase.editControlWindow == null) {
                overlayBase.loadPositions(overlay);
                OverlayBase.showEditControlOf(overlayBase, overlay);
            }
            overlayBase.pendingSave = false;
            
            if (overlayBase.changedType != null) {
                overlayBase.saveUndo(overlayBase.changedType.toString());
                overlayBase.changedType = null;
            }
        }
    }
}
