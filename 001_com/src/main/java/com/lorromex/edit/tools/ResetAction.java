package com.lorromex.edit.tools;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

class ResetAction implements ActivationListener {
    final OverlayBase overlayBase;
    
    ResetAction(OverlayBase overlayBase) {
        this.overlayBase = overlayBase;
    }
    
    @Override
    public void onActivate(EditButton btn) {
        // The button is ignored; any activation calls abortEditOf on overlayBase.
        OverlayBase.abortEditOf(overlayBase);
    }
}
