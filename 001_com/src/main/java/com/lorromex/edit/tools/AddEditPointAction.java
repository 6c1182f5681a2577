/*
 * Button activation handler that asks the shared OverlayBase to add an edit point; the pressed
 * button itself is ignored.
 */
package com.lorromex.edit.tools;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

class AddEditPointAction implements ActivationListener {
    final OverlayBase overlayBase;
    
    AddEditPointAction(OverlayBase overlayBase) {
        this.overlayBase = overlayBase;
    }
    
    @Override
    public void onActivate(EditButton btn) {
        overlayBase.addEditPoint();
    }
}
