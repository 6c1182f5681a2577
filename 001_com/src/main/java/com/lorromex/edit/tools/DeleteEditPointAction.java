/*
 * On button activation, removes the current edit point from the selection, reloads positions from
 * the edit control's overlay, leaves editing mode, updates the controls, resets the overlay's
 * handler and refreshes the container.
 */
package com.lorromex.edit.tools;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;
import com.lorromex.edit.ValueStore;

class DeleteEditPointAction implements ActivationListener {
    final OverlayBase overlayBase;
    
    DeleteEditPointAction(OverlayBase overlayBase) {
        this.overlayBase = overlayBase;
    }
    
    @Override
    public void onActivate(EditButton btn) {
        ValueStore segment = overlayBase.getCurrentEditPoint();
        overlayBase.selection.removeEdit(segment);
        overlayBase.loadPositions( overlayBase.editControl.getOverlay() );
        overlayBase.overlayContainer.setEditing(false);
        overlayBase.updateControls();
        overlayBase.editControl.getOverlay().getHandler().reset();
        overlayBase.overlayContainer.refresh();
        // The undo step is saved last, so it records the state after removal and refresh.
        overlayBase.saveUndo("editpoint.deleted");
    }
}
