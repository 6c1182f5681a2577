/*
 * Listener for the done button that refreshLayout2 adds in an ExtendedEditContext.
 */
package com.lorromex.edit.tools;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;
import com.lorromex.edit.ExtendedEditContext;

class DoneAction implements ActivationListener {
    final OverlayEditPanel owner;
    
    DoneAction(OverlayEditPanel panel) {
        this.owner = panel;
    }
    
    @Override
    public void onActivate(EditButton button) {
        // The cast relies on that same ExtendedEditContext check in refreshLayout2.
        ExtendedEditContext context = (ExtendedEditContext)owner.editor.editContext;
        context.reset();
    }
}
