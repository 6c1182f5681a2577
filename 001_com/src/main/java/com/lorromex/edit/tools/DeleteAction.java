/*
 * Listener for the delete button, which refreshLayout2 shows instead of cancel when the panel is
 * not cancelable.
 */
package com.lorromex.edit.tools;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;
import com.lorromex.edit.ExtendedEditContext;

class DeleteAction implements ActivationListener {
    final OverlayEditPanel owner;
    
    DeleteAction(OverlayEditPanel panel) {
        this.owner = panel;
    }
    
    @Override
    public void onActivate(EditButton button) {
        // refreshLayout2 adds this button only when the edit context is an ExtendedEditContext, so
        // the cast holds there.
        ExtendedEditContext context = (ExtendedEditContext)owner.editor.editContext;
        context.update();
    }
}
